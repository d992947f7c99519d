/*
 * Backs a list of user profiles, one row per Profile, showing avatar, name, status and a check box
 * that marks the active account. getView uses the view-holder pattern: it inflates and styles a
 * row once, then rebinds data into recycled rows. A touch listener tracks horizontal drags on a
 * row. On a long, fast swipe it animates the row out, then after a short delay deletes that
 * profile, removes it from the list, switches to the first remaining profile and refreshes. The
 * rows list and each holder's position are shared between getView and that listener.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class ProfileAdapter extends BaseAdapter {

	private ArrayList<Profile> rows = new ArrayList<Profile>();
	private Context mContext;

	/**
	 * Loaded once and reused for every swiped row; the direction of the drag picks which one
	 * plays.
	 */
	private Animation slide_out_left;
	private Animation slide_out_right;

	private int max_swipe_velocity;
	private int min_swipe_velocity;
	private int min_swipe_distance;
	
	/**
	 * Created on the constructing thread, so the delayed deletion runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	
	public ProfileAdapter(Context context) {
		this.mContext = context;
		slide_out_left = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
		slide_out_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
		// Density-scaled fling limits: the maximum caps the measured velocity and the minimum
		// gates a swipe.
		max_swipe_velocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		min_swipe_velocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void addItem(Profile profile) {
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
		// The position is used as the id, so ids shift once a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {				
		Profile profile = this.rows.get(position);
		View row = convertView;
		
		ItemHolder holder = null;
		
		if (row == null){
			row = LayoutInflater.from(mContext).inflate(R.layout.profile_list_row, null);
			holder = new ItemHolder();

			holder.rootLayout = (ViewGroup)row.findViewById(R.id.root_layout);
			// Padding, sizes and typefaces are set only on inflate, because recycled rows keep
			// them.
			holder.rootLayout.setPadding(UIConstants.screen_default_left_padding, 
										 UIConstants.screen_default_left_padding, 
										 UIConstants.screen_default_left_padding, 
										 UIConstants.screen_default_left_padding);
			
			holder.avatarImage = (ImageView)row.findViewById(R.id.user_avatar);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.avatarImage.getLayoutParams();
			params.width = UIConstants.avatar_size;
			params.height = UIConstants.avatar_size;
			params.rightMargin = UIConstants.screen_default_left_padding;
			holder.avatarImage.setLayoutParams(params);
			
			holder.usernameText = (TextView)row.findViewById(R.id.user_nickname);
			holder.usernameText.setIncludeFontPadding(false);
			holder.usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.title_size);
			holder.usernameText.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(mContext));
			
			holder.statusText = (TextView)row.findViewById(R.id.status_text);
			holder.statusText.setTypeface(TypefaceManager.getTypefaceArial(mContext));
			
			holder.switchView = (CheckBox)row.findViewById(R.id.switch_profile);
			
			// Stored when the row is inflated and refreshed when it is reused; the swipe listener
			// reads it to find its profile.
			holder.position = position;
			
			row.setTag(holder);
		} else {
			holder = (ItemHolder)row.getTag();
			holder.position = position;
		}
		
		holder.avatarImage.setBackgroundResource(profile.getBorderResource(1));
		
		if (profile.isAnonimous()){
			holder.avatarImage.setImageResource(profile.getAnonimousResource());
		} else {
			Bitmap bitmap = profile.getAvatar(this.mContext);
			holder.avatarImage.setTag(profile._avatar);
			
			if (bitmap==null){
				// Used only when the profile has no bitmap yet; the loader is given default_avatar
				// along with the avatar key and target view.
				GlobalBitmapCache.getInstance(this.mContext).imageLoader.DisplayImage(profile._avatar, holder.avatarImage, R.drawable.default_avatar);
			} else {
				holder.avatarImage.setImageBitmap(bitmap);
			}
		}
		
		holder.usernameText.setText(profile.getUsername(mContext));
		holder.statusText.setText(profile._status);
		
		// _status must be non-null; an empty status hides the line instead of leaving a blank gap.
		if (profile._status.equals("")){
			holder.statusText.setVisibility(View.GONE);
		} else {
			holder.statusText.setVisibility(View.VISIBLE);
		}
		
		// The check box carries its Profile so code handling the box can tell which profile it
		// belongs to.
		holder.switchView.setTag(profile);
		
		// Only the row whose id equals the active user's id is checked; recycled rows are
		// explicitly unchecked.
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
		ViewGroup rootLayout;
		int position;
	}

	/**
	 * One listener instance and its fields are shared by every row it is attached to, so one
	 * gesture is tracked at a time.
	 */
	View.OnTouchListener gestureListener = new View.OnTouchListener() {

		private VelocityTracker tracker;
		
		private int padding = 0;
		private int initialx = 0;
		private int currentx = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (tracker == null) {
					// Obtained on the first press and reused afterwards, collecting movements from
					// later gestures too.
					tracker = VelocityTracker.obtain();
				}
				
				initialx = (int)event.getX();
				currentx = (int)event.getX();
				
				tracker.addMovement(event);
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				tracker.addMovement(event);
				
				currentx = (int)event.getX();
				
				// Signed horizontal drag: a press at x=50 moved to x=180 gives 130, a rightward
				// drag.
				padding = currentx - initialx;
				
			} else if (event.getAction() == MotionEvent.ACTION_UP||
					event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Units of 1000 give pixels per second, capped at the platform's maximum fling
				// velocity.
				tracker.computeCurrentVelocity(1000, max_swipe_velocity);
				
				float y_velocity = tracker.getXVelocity();
				
				// A swipe needs more than 100 px of travel and more than the minimum fling speed;
				// a drag of 130 px at a fast enough speed qualifies, while one of 80 px never
				// does.
				if (Math.abs(padding)>100 && Math.abs(y_velocity)>min_swipe_velocity){
					
					// update and commit active rows
					ItemHolder holder = (ItemHolder)v.getTag();
					// Read from the holder that getView refreshes, so it is the row's current
					// position rather than its position when inflated.
					final int position = holder.position;
					
					// Anonymous profiles cannot be swiped away; the event is left unconsumed.
					if (rows.get(position).isAnonimous()){
						return false;
					}
					
					// The delay matches the platform short animation time, so the row is removed
					// after its slide-out plays.
					int duration = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime); 
					
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							// The profile is deleted before it is removed from the list, because
							// the deletion call reads it from the list; when no rows remain, no
							// switch happens.
							UserManager.getInstance().deleteProfile(mContext, rows.get(position));
							rows.remove(position);
							if (!rows.isEmpty()) {
								UserManager.getInstance().switchProfile(mContext, rows.get(0)._id);
							}
							notifyDataSetChanged();
						}
						
					}, duration);
					
					if (padding>0){
						v.startAnimation(slide_out_right);
					} else {
						v.startAnimation(slide_out_left);
					}				
				}
				
				// Reset after every up or cancel, whether or not it was a swipe, so the next
				// gesture starts from zero.
				padding = 0;
				initialx = 0;
				currentx = 0;
			}
			
			return true;
		}
	};
	
}
