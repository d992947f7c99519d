/*
 * Shows ContactsItem rows in the contact row layout on top of FilterableAdapter, overriding its
 * two filtering hooks. prepareFilter turns the typed constraint into a lowercase string once.
 * passesFilter then keeps an item only if its lowercase toString() starts with that string.
 * getView builds and sizes a row only when no recycled view is given, caches its children in a
 * ContactItemHolder tag, and rebinds every displayed property on each call. getVisibleItem reads
 * the inherited mDisplayedObjects list directly.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.ContactsItem;
import cc.velleto.models.Profile;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

import java.util.List;

public class ContactsFilterableAdapter extends FilterableAdapter<ContactsItem, String> {

    public ContactsFilterableAdapter(Context cxt, List<ContactsItem> list) {
        super(cxt, list);
    }

    /**
     * Lowercasing here once spares passesFilter from lowercasing the constraint for every item;
     * the constraint must be non-null.
     */
    @Override
    protected String prepareFilter(CharSequence constraint) {
        return constraint.toString().toLowerCase();
    }

    /**
     * Matches a prefix of the whole lowercase toString(), not of each word. With the filter "an",
     * "Anna Smith" passes but "Joanna" and "Smith Anna" fail. An empty filter passes every item.
     */
    @Override
    protected boolean passesFilter(ContactsItem item, String filter) {
        String repr = item.toString().toLowerCase();
        return repr.startsWith(filter);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItem is inherited from FilterableAdapter, so position must be valid for whatever list
        // it reads.
        final ContactsItem item = getItem(position);
        Profile profile = item.getProfile();
        boolean invited = item.isInvited();

        ContactItemHolder holder;
        if (convertView == null) {
            holder = new ContactItemHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_contact_list, null);

            // Scaled pixel sizes; layout_size works out to avatar_size + margin_size, so avatar
            // 100 and margin 8 give a 108-pixel frame.
            final int image_size = (int) (UIConstants.coefficient * getContext().getResources().getDimensionPixelSize(R.dimen.contacts_social_avatar_image_size));
            final int margin_size = (int) (UIConstants.coefficient * getContext().getResources().getDimensionPixelSize(R.dimen.contacts_social_avatar_margin_small));
            final int layout_size = UIConstants.avatar_size + image_size - (image_size - margin_size);

            holder.user_check_image = (ImageView)convertView.findViewById(R.id.user_check);

            holder.user_avatar_layout = (FrameLayout)convertView.findViewById(R.id.user_avatar_layout);
            // The casts rely on the row layout's parent types: a LinearLayout around
            // user_avatar_layout and a FrameLayout around user_avatar.
            LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) holder.user_avatar_layout.getLayoutParams();
            layout_params.setMargins(0, 0, UIConstants.screen_default_left_padding, 0);
            layout_params.width = layout_size;
            layout_params.height = layout_size;
            holder.user_avatar_layout.setLayoutParams(layout_params);

            holder.user_avatar_image = (ImageView)convertView.findViewById(R.id.user_avatar);

            FrameLayout.LayoutParams avatar_params = (FrameLayout.LayoutParams) holder.user_avatar_image.getLayoutParams();
            avatar_params.width = UIConstants.avatar_size;
            avatar_params.height = UIConstants.avatar_size;
            holder.user_avatar_image.setLayoutParams(avatar_params);

            holder.avatar_social_image = (ImageView)convertView.findViewById(R.id.avatar_social_image);

            FrameLayout.LayoutParams avatar_social_params = (FrameLayout.LayoutParams) holder.avatar_social_image.getLayoutParams();
            avatar_social_params.width = image_size;
            avatar_social_params.height = image_size;
            holder.avatar_social_image.setLayoutParams(avatar_social_params);

            holder.root_layout = (ViewGroup)convertView.findViewById(R.id.root_layout);
            holder.root_layout.setPadding(UIConstants.screen_default_left_padding,
                    UIConstants.screen_default_left_padding,
                    UIConstants.screen_default_left_padding,
                    UIConstants.screen_default_left_padding);

            holder.user_invite_image = (TextView)convertView.findViewById(R.id.user_invite);

            holder.user_name_textview = (TextView)convertView.findViewById(R.id.user_name);
            holder.user_name_textview.setTextColor(UIConstants.title_color);
            holder.user_name_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.title_size);
            holder.user_name_textview.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));

            // Reads only the invite drawable's dimensions; the invite view is sized to them times
            // coefficient.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.invite_button, opts);

            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.user_invite_image.getLayoutParams();
            params.width = (int) (UIConstants.coefficient * opts.outWidth);
            params.height = (int) (UIConstants.coefficient * opts.outHeight);

            holder.user_invite_image.setLayoutParams(params);

            holder.user_invite_image.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.profile_stats_labels_text_size);

            holder.user_invite_image.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));

            // The tag lets recycled rows skip inflation, lookups and sizing.
            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder)convertView.getTag();
        }

        // Null and SEX_UNDEFINED share the no-sex colour. An unmatched value leaves the previous
        // contact's border colour.
        if(profile.sex == null) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.nosex_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.FEMALE)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.female_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.MALE)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.male_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.SEX_UNDEFINED)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.nosex_border_color);
        }

        // Sets the default picture before any download so a recycled row shows no stale avatar. A
        // blank or whitespace-only URL keeps the default.
        holder.user_avatar_image.setImageBitmap(GlobalBitmapCache.getInstance(getContext()).get(R.drawable.default_avatar_social));
        if(profile._avatar != null && !profile._avatar.trim().equals("")) {
            GlobalBitmapCache.getInstance(getContext()).imageLoader.download(profile._avatar, holder.user_avatar_image);
        }

        holder.user_name_textview.setText(profile._username);

        // Only one of the check mark and the invite button is visible at a time.
        if(invited) {
            holder.user_check_image.setVisibility(View.VISIBLE);
            holder.user_invite_image.setVisibility(View.GONE);
        } else {
            holder.user_check_image.setVisibility(View.GONE);
            holder.user_invite_image.setBackgroundResource(R.drawable.invite_button);
            holder.user_invite_image.setVisibility(View.VISIBLE);
        }

        // The icon is made visible first because the final else below hides it, and a recycled row
        // may arrive hidden from an earlier contact.
        holder.avatar_social_image.setVisibility(View.VISIBLE);
        // Both gmail and email use the mail icon. An unknown share type hides the icon with
        // INVISIBLE, which still keeps its space in the layout. A null share type throws at the
        // first equals.
        if(item.getShareType().equals("velleto.message.social.sharer.facebook")) {
            holder.avatar_social_image.setImageResource(R.drawable.fb_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.vkontakte")) {
            holder.avatar_social_image.setImageResource(R.drawable.vk_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.twitter")) {
            holder.avatar_social_image.setImageResource(R.drawable.twitter_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.gmail")) {
            holder.avatar_social_image.setImageResource(R.drawable.mail_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.email")) {
            holder.avatar_social_image.setImageResource(R.drawable.mail_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.phone")) {
            holder.avatar_social_image.setImageResource(R.drawable.sms_contact_icon);
        } else {
            holder.avatar_social_image.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * One instance per inflated row, caching the child views that getView binds.
     */
    static class ContactItemHolder {
        public ImageView user_avatar_image; // Avatar
        public ImageView user_check_image;
        public FrameLayout user_avatar_layout;
        public ViewGroup root_layout;
        public TextView user_invite_image;
        public ImageView avatar_social_image;
        public TextView user_name_textview;
    }
    /**
     * Reads mDisplayedObjects from the base class instead of going through getItem; pos must be a
     * valid index into that list.
     */
    public ContactsItem getVisibleItem(int pos) {
        return this.mDisplayedObjects.get(pos);
    }
}
