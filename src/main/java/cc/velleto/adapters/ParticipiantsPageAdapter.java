/*
 * Holds a caller-built list of page views for a ViewPager and styles the avatar images inside a
 * page each time it is attached. Pages are added with addItem before the pager asks for them.
 * instantiateItem attaches the stored view and, when it is a LinearLayout, treats each child as an
 * ImageView tagged with a Profile: it gives the child a coloured border based on anonymity and
 * sex, then sets its picture. destroyItem only detaches the view, so the list keeps every page for
 * later reattachment.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Profile;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;
import java.util.List;

public class ParticipiantsPageAdapter extends PagerAdapter{

	/**
	 * Kept for the adapter's lifetime; getCount is its size, and a pager position indexes it
	 * directly.
	 */
	private List<View> pages = new ArrayList<View>();
	private Context context;
	
	public ParticipiantsPageAdapter(Context ctx){
		context = ctx;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	public void addItem(View view){
		pages.add(view);
	}
	
	public View getItem(int position){
		return pages.get(position);
	}
	
	@Override
	public Object instantiateItem(View collection, int position){
		View v = pages.get(position);
		((ViewPager) collection).addView(v, 0);
		
		if (v instanceof LinearLayout){
			LinearLayout ll = (LinearLayout)v;
			
			int cnt = ll.getChildCount();
			for (int i=0;i<cnt;i++){
				// Each child must be an ImageView whose tag is a Profile; any other child fails
				// this cast.
				ImageView image = (ImageView) ll.getChildAt(i);
				Profile tag = (Profile)image.getTag();
				
				// set border 
				image.setPadding(UIConstants.small_border_width, UIConstants.small_border_width, UIConstants.small_border_width, UIConstants.small_border_width);
				
				// Anonymity is checked before sex; a sex value other than the three tested leaves
				// the background unchanged.
				if (tag.isAnonimous()){
					image.setBackgroundColor(UIConstants.anon_border_color);
				} else if (tag.sex == null){
					image.setBackgroundColor(UIConstants.nosex_border_color);
				} else if (tag.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.FEMALE)){
					image.setBackgroundColor(UIConstants.female_border_color);
				} else if (tag.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.MALE)){
					image.setBackgroundColor(UIConstants.male_border_color);
				} else if (tag.sex.equals(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED)){
					image.setBackgroundColor(UIConstants.nosex_border_color);
				}
				
				//set avatar
				if (tag.isAnonimous()){
					image.setImageBitmap(GlobalBitmapCache.getInstance(this.context).get(R.drawable.avatar_anonymous));
				} else {					
					// Non-anonymous avatars come from the profile's preview through the shared
					// cache's loader, which fills the view itself.
					GlobalBitmapCache.getInstance(this.context).imageLoader.download(tag.preview, image);          
				}
			}
		}
		
		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
