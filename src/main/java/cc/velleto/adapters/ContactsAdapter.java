/*
 * Backs a contact list view with ContactsItem rows, each pairing a Profile with an invited flag
 * and a share type string. The rows on screen live in items, which getCount, getItem and getView
 * read. temp_items is a staging list: setItems(List) and addItemsTemporary fill it, sortTemp
 * orders it, and copyTempToReal moves it into items and empties it. getView inflates and sizes a
 * row once, caches its views in a ContactItemHolder tag, then on every call rebinds the avatar
 * border, picture, name, invite state and network icon. No mutator here calls
 * notifyDataSetChanged, so callers must call it after changing the rows.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsAdapter extends BaseAdapter {

    /**
     * Rows actually shown; getItem and getView index this list, so a position must be below its
     * current size.
     */
    private ArrayList<ContactsItem> items = new ArrayList<ContactsItem>();
    /**
     * Staging rows that stay off screen until copyTempToReal moves them into items.
     */
    private ArrayList<ContactsItem> temp_items = new ArrayList<ContactsItem>();
    private Context context;

    public ContactsAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Appends one row straight to the shown list and keeps the given invited flag, unlike the
     * Profile-list methods, which always mark rows as not invited.
     */
    public void addItem(Profile profile, boolean invited, String share_type) {
        items.add(new ContactsItem(profile, invited, share_type));
    }

    /**
     * This overload only replaces the staging list, with a copy of the argument; the shown rows
     * change only after copyTempToReal. Because it is a copy, later changes to the caller's list
     * do not reach the adapter.
     */
    public void setItems(List<ContactsItem> items) {
        temp_items = new ArrayList<ContactsItem>(items);
    }

    /**
     * Replaces the shown rows with one uninvited row per profile, all tagged with the same share
     * type; an empty list leaves the adapter with no rows.
     */
    public void setItems(ArrayList<Profile> users, String share_type) {
        items.clear();
        for (Profile user : users)
            items.add(new ContactsItem(user, false, share_type));
    }

    /**
     * Appends without clearing, so passing the same profiles twice produces duplicate rows.
     */
    public void addItems(ArrayList<Profile> users, String share_type) {
        for (Profile user : users)
            items.add(new ContactsItem(user, false, share_type));
    }

    /**
     * The order matters: items is cleared, then filled from temp_items, then temp_items is emptied
     * for the next batch. addAll copies the references, so emptying temp_items afterwards does not
     * empty items.
     */
    public void copyTempToReal() {
        items.clear();
        items.addAll(temp_items);
        temp_items.clear();
    }

    /**
     * Fills only the staging list; follow it with sortTemp and copyTempToReal to publish a sorted
     * batch in a single swap.
     */
    public void addItemsTemporary(ArrayList<Profile> users, String share_type) {
        for (Profile user : users)
            temp_items.add(new ContactsItem(user, false, share_type));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are plain positions, so they shift after sort or copyTempToReal and do not identify a
     * contact.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Works in two phases. Only when convertView is null does it inflate and size the child views.
     * On every call it then binds the contact's data. Because rows are recycled, each binding step
     * must reset anything an earlier contact could have set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContactsItem item = items.get(position);
        Profile profile = item.getProfile();
        boolean invited = item.isInvited();

        ContactItemHolder holder;
        if (convertView == null) {
            holder = new ContactItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_list, null);

            // Both sizes are pixel dimension resources scaled by UIConstants.coefficient and
            // truncated to int.
            final int image_size = (int) (UIConstants.coefficient * context.getResources().getDimensionPixelSize(R.dimen.contacts_social_avatar_image_size));
            final int margin_size = (int) (UIConstants.coefficient * context.getResources().getDimensionPixelSize(R.dimen.contacts_social_avatar_margin_small));
            // This reduces to avatar_size + margin_size. For example, avatar_size 100, image_size
            // 30 and margin_size 8 give 100 + 30 - 22 = 108, so the frame size does not depend on
            // image_size.
            final int layout_size = UIConstants.avatar_size + image_size - (image_size - margin_size);

            holder.user_check_image = (ImageView)convertView.findViewById(R.id.user_check);

            holder.user_avatar_layout = (FrameLayout)convertView.findViewById(R.id.user_avatar_layout);
            // The casts require the row layout to put user_avatar_layout inside a LinearLayout and
            // user_avatar inside a FrameLayout; any other parent throws ClassCastException here.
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
            holder.user_name_textview.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));


            // With inJustDecodeBounds set, decodeResource only reads the drawable's outWidth and
            // outHeight and allocates no bitmap. The invite view is then sized to those values
            // times coefficient; for example, 120 by 40 at coefficient 1.5 gives 180 by 60.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.invite_button, opts);

            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.user_invite_image.getLayoutParams();
            params.width = (int) (UIConstants.coefficient * opts.outWidth);
            params.height = (int) (UIConstants.coefficient * opts.outHeight);

            holder.user_invite_image.setLayoutParams(params);

            holder.user_invite_image.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.profile_stats_labels_text_size);

            holder.user_invite_image.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(context));

            // Storing the holder as the tag lets the else branch reuse the found and sized views
            // without another findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder)convertView.getTag();
        }

        // Null and SEX_UNDEFINED share the no-sex border colour. A value matching none of the
        // branches keeps whatever colour the recycled view had from its previous contact.
        if(profile.sex == null) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.nosex_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.FEMALE)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.female_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.MALE)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.male_border_color);
        } else if(profile.sex.equals(UserProfile.Sex.SEX_UNDEFINED)) {
            holder.user_avatar_image.setBackgroundColor(UIConstants.nosex_border_color);
        }

        // The default avatar is set before any download so that a recycled row does not show the
        // previous contact's picture. A download starts only when the URL is non-blank; a
        // whitespace-only URL keeps the default.
        holder.user_avatar_image.setImageBitmap(GlobalBitmapCache.getInstance(context).get(R.drawable.default_avatar));
        if(profile._avatar != null && !profile._avatar.trim().equals("")) {
            GlobalBitmapCache.getInstance(context).imageLoader.download(profile._avatar, holder.user_avatar_image);
        }

        holder.user_name_textview.setText(profile._username);

        // Exactly one of the check mark and the invite button is visible; GONE also removes the
        // hidden one from the layout.
        if(invited) {
            holder.user_check_image.setVisibility(View.VISIBLE);
            holder.user_invite_image.setVisibility(View.GONE);
        } else {
            holder.user_check_image.setVisibility(View.GONE);
            holder.user_invite_image.setBackgroundResource(R.drawable.invite_button);
            holder.user_invite_image.setVisibility(View.VISIBLE);
        }

        // Only four share type strings set an icon, and getShareType() must not be null because
        // equals is called on it. Any other string leaves the icon from the view's previous
        // binding.
        if(item.getShareType().equals("velleto.message.social.sharer.facebook")) {
            holder.avatar_social_image.setImageResource(R.drawable.fb_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.vkontakte")) {
            holder.avatar_social_image.setImageResource(R.drawable.vk_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.twitter")) {
            holder.avatar_social_image.setImageResource(R.drawable.twitter_contact_icon);
        } else if(item.getShareType().equals("velleto.message.social.sharer.gmail")) {
            holder.avatar_social_image.setImageResource(R.drawable.gmail_contact_icon);
        }

        // Every row is shown, whatever letter its name starts with
        convertView.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Caches one row's child views so that binding needs no lookups; one instance is attached to
     * each inflated row.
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
     * Orders the shown rows by username, ignoring case, so "alice" comes before "Bob". A null
     * username throws NullPointerException. Collections.sort is stable, so equal names keep their
     * relative order.
     */
    public void sort() {
        Collections.sort(items, new Comparator<ContactsItem> () {
            @Override
            public int compare(ContactsItem lhs, ContactsItem rhs) {
                return lhs.getProfile()._username.compareToIgnoreCase(rhs.getProfile()._username);
            }
        });
    }

    /**
     * Applies the same ordering to the staging list, so the batch is already sorted when
     * copyTempToReal publishes it.
     */
    public void sortTemp() {
        Collections.sort(temp_items, new Comparator<ContactsItem> () {
            @Override
            public int compare(ContactsItem lhs, ContactsItem rhs) {
                return lhs.getProfile()._username.compareToIgnoreCase(rhs.getProfile()._username);
            }
        });
    }

    /**
     * Empties only the shown rows; any staged rows in temp_items stay.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the adapter's rows
     * directly.
     */
    public ArrayList<ContactsItem> getItems() {
        return items;
    }
}
