/*
 * Shows a List of ContactsItem in the contact row layout on top of ArrayAdapter, which holds the
 * items and supplies getItem, getCount and filtering. getView inflates and sizes a row only when
 * no recycled view is passed and caches its child views in a ContactItemHolder tag. On every call
 * it then rebinds the avatar border, default or downloaded picture, name, invite state and network
 * icon for that position. getFilter hands back ArrayAdapter's own filter, which matches against
 * each item's toString().
 */
package cc.velleto.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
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

public class ContactsArrayAdapter extends ArrayAdapter<ContactsItem> {

    public String filter = "";

    /**
     * textViewResourceId is passed on to ArrayAdapter only; getView below inflates
     * row_contact_list whatever this id is.
     */
    public ContactsArrayAdapter(Context context, int textViewResourceId, List<ContactsItem> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * getItem comes from ArrayAdapter, so position indexes its current list, which may already be
     * filtered.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContactsItem item = getItem(position);
        Profile profile = item.getProfile();
        boolean invited = item.isInvited();

        ContactItemHolder holder;
        if (convertView == null) {
            holder = new ContactItemHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_contact_list, null);

            // Pixel dimension resources scaled by coefficient; layout_size then reduces to
            // avatar_size + margin_size. For example, avatar 100 with margin 8 gives a 108-pixel
            // frame, whatever image_size is.
            final int image_size = (int) (UIConstants.coefficient * getContext().getResources().getDimensionPixelSize(R.dimen.contacts_social_avatar_image_size));
            final int margin_size = (int) (UIConstants.coefficient * getContext().getResources().getDimensionPixelSize(R.dimen.contacts_social_avatar_margin_small));
            final int layout_size = UIConstants.avatar_size + image_size - (image_size - margin_size);

            holder.user_check_image = (ImageView)convertView.findViewById(R.id.user_check);

            holder.user_avatar_layout = (FrameLayout)convertView.findViewById(R.id.user_avatar_layout);
            // The casts assume the row layout nests user_avatar_layout in a LinearLayout and
            // user_avatar in a FrameLayout; otherwise ClassCastException is thrown.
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

            // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // invite view gets those sizes times coefficient.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.invite_button, opts);

            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.user_invite_image.getLayoutParams();
            params.width = (int) (UIConstants.coefficient * opts.outWidth);
            params.height = (int) (UIConstants.coefficient * opts.outHeight);

            holder.user_invite_image.setLayoutParams(params);

            holder.user_invite_image.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.profile_stats_labels_text_size);

            holder.user_invite_image.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));

            // Later calls with this recycled view take the holder from the tag and skip inflation
            // and sizing.
            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder)convertView.getTag();
        }

        // Null and SEX_UNDEFINED both use the no-sex colour. Any other value keeps the border
        // colour left by the view's previous contact.
        if(profile.sex == null) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.nosex_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.FEMALE)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.female_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.MALE)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.male_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.SEX_UNDEFINED)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.nosex_border_color);
        }

        // Resets to the default_avatar_social bitmap first so a recycled row never shows a stale
        // picture. It downloads only when the avatar URL is non-blank after trimming.
        holder.user_avatar_image.setImageBitmap(GlobalBitmapCache.getInstance(getContext()).get(R.drawable.default_avatar_social));
        if(profile._avatar != null && !profile._avatar.trim().equals("")) {
            GlobalBitmapCache.getInstance(getContext()).imageLoader.download(profile._avatar, holder.user_avatar_image);
        }

        holder.user_name_textview.setText(profile._username);

        // Switches between the check mark and the invite button; GONE takes the hidden one out of
        // the layout.
        if(invited) {
            holder.user_check_image.setVisibility(View.VISIBLE);
            holder.user_invite_image.setVisibility(View.GONE);
        } else {
            holder.user_check_image.setVisibility(View.GONE);
            holder.user_invite_image.setBackgroundResource(R.drawable.invite_button);
            holder.user_invite_image.setVisibility(View.VISIBLE);
        }

        // Six share types map to icons, with gmail and email using different drawables. Any other
        // string clears the icon, so a recycled row does not keep the previous contact's network.
        // A null share type throws at the first equals.
        if(item.getShareType().equals("velleto.message.social.sharer.facebook")) {
            holder.avatar_social_image.setImageResource(R.drawable.fb_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.vkontakte")) {
            holder.avatar_social_image.setImageResource(R.drawable.vk_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.twitter")) {
            holder.avatar_social_image.setImageResource(R.drawable.twitter_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.gmail")) {
            holder.avatar_social_image.setImageResource(R.drawable.gmail_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.email")) {
            holder.avatar_social_image.setImageResource(R.drawable.mail_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.phone")) {
            holder.avatar_social_image.setImageResource(R.drawable.sms_contact_icon);
        } else {
            holder.avatar_social_image.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Holds one row's child views between binds; it is set as the row's tag when the row is first
     * inflated.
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
     * Returns ArrayAdapter's filter unchanged; it compares the typed text with each ContactsItem's
     * toString().
     */
    @Override
    public Filter getFilter() {

        return super.getFilter();
    }
}
