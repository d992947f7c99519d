/*
 * Backs a settings list in which each row wraps a Profile in a ProfileSettingsItem that carries
 * its own checked flag. getView fills a view-holder row with avatar, name, status and check box.
 * setChecked and toggleChecked change only that flag and call notifyDataSetChanged so the list
 * redraws. Unlike the profile list, it owns an ImageLoader instead of using the shared cache's
 * loader.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.lazylist.ImageLoader;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.ProfileSettingsItem;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class ProfileSettingsAdapter extends BaseAdapter {

    private ArrayList<ProfileSettingsItem> rows = new ArrayList<ProfileSettingsItem>();

    private ImageLoader imageLoader;
    
    private Context mContext;
    
    public ProfileSettingsAdapter(Context context) {
        this.mContext = context;
        // Built on the application context, so the loader does not hold the Context it was passed.
        this.imageLoader = new ImageLoader(this.mContext.getApplicationContext());
    }

    public void addItem(ProfileSettingsItem profile) {
        this.rows.add(profile);
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position must be a valid index; the item's flag is changed, then every visible row is
     * rebound.
     */
    public void setChecked(boolean state, int position) {
    	rows.get(position).setChecked(state);
    	notifyDataSetChanged();
    }
    
    public void toggleChecked(int position) {
    	// Flips the current flag: a checked item becomes unchecked and the list redraws.
    	boolean state = rows.get(position).isChecked();
    	rows.get(position).setChecked(!state);
    	notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {               
        ProfileSettingsItem item = this.rows.get(position);
        Profile profile = item.getProfile();
        
        ItemHolder holder = null;
        View row = convertView;
        
        if (row == null){
            // Typefaces are applied only on inflate; recycled rows keep them.
            row = LayoutInflater.from(mContext).inflate(R.layout.profile_settings_list_row, null);

            holder = new ItemHolder();
            holder.avatarImage = (ImageView)row.findViewById(R.id.user_avatar);
            holder.usernameText = (TextView)row.findViewById(R.id.user_nickname);
            holder.usernameText.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(mContext));
            holder.statusText = (TextView)row.findViewById(R.id.status_text);
            holder.statusText.setTypeface(TypefaceManager.getTypefaceArial(mContext));
            holder.switchView = (CheckBox)row.findViewById(R.id.switch_profile);
            holder.position = position;
            
            row.setTag(holder);
        } else {
            // Recycled rows keep the holder's position from when they were inflated.
            holder = (ItemHolder)row.getTag();
        }
        
        boolean checked = item.isChecked();
        holder.switchView.setChecked(checked);
        holder.avatarImage.setBackgroundResource(profile.getBorderResource(1));
        
        if (profile.isAnonimous()){
        	holder.avatarImage.setImageResource(profile.getAnonimousResource());
        } else {
            Bitmap bitmap = profile.getAvatar(this.mContext);
            holder.avatarImage.setTag(profile._avatar);
            
            if (bitmap==null){
            	// Used only when the profile has no bitmap yet; the loader gets the avatar key,
            	// target view and default_avatar.
            	imageLoader.DisplayImage(profile._avatar, holder.avatarImage, R.drawable.default_avatar);
            } else {
            	holder.avatarImage.setImageBitmap(bitmap);
            }
        }
        
        holder.usernameText.setText(profile.getUsername(mContext));
        holder.statusText.setText(profile._status);
        
        // _status must be non-null; an empty status hides the line.
        if (profile._status.equals("")){
        	holder.statusText.setVisibility(View.GONE);
        } else {
        	holder.statusText.setVisibility(View.VISIBLE);
        }
        
        holder.switchView.setTag(profile);
        
        // Runs after the item's flag is applied, so the box finally shows whether this row's
        // profile is the active account.
        if (profile._id.equals(Account.getInstance().getActiveUser())) {
            holder.switchView.setChecked(true);
        } else {
        	holder.switchView.setChecked(false);
        }
        
        return row;
    }

    public void clearRows() {
        this.rows.clear();
    }
    
    static class ItemHolder {
        ImageView avatarImage;
        TextView usernameText;
        TextView statusText;
        CheckBox switchView;
        int position;
    }
}
