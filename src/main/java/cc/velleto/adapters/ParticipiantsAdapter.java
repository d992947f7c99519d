/*
 * Shows participant profiles as square avatars in an AbsListView, each row a bare ImageView with
 * no inflated layout. The side length is worked out once from a dimension resource scaled by
 * UIConstants.coefficient. getView reuses a recycled ImageView or builds a new one. It then sets a
 * border colour from anonymity and sex and loads the avatar, either the cached anonymous bitmap or
 * the profile preview through the shared image loader.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Profile;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;

public class ParticipiantsAdapter extends BaseAdapter {

	private ArrayList<Profile> items;
	private Context context;

	private final int avatar_size;

	public ParticipiantsAdapter(Context context) {
		items = new ArrayList<Profile>();
		this.context = context;

		Resources res = context.getResources();
		// Resource pixel size times the coefficient, truncated to an int; for example, 60 pixels
		// at 1.5 gives 90.
		avatar_size = (int) (UIConstants.coefficient * res
				.getDimensionPixelSize(R.dimen.meeting_chat_participiant_avatar_size));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(Profile item) {
		items.add(item);
	}

	/**
	 * Replaces the whole list, unlike addItem, which appends.
	 */
	public void setItem(ArrayList<Profile> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public View getView(int position, View current_view, ViewGroup parent) {

		Profile item = (Profile) items.get(position);

		ImageView avatar_participiant_image_view;

		if (current_view == null) {
			avatar_participiant_image_view = new ImageView(context);
			// AbsListView.LayoutParams are used because the ImageView is the list's direct child;
			// the size is set only at creation and kept when the view is recycled.
			AbsListView.LayoutParams layout_params = new AbsListView.LayoutParams(
					avatar_size, avatar_size);
			avatar_participiant_image_view.setLayoutParams(layout_params);
		} else {
			avatar_participiant_image_view = (ImageView) current_view;
		}
		// Anonymous profiles get their colour first, then colour follows sex, with null treated as
		// no sex. Any other sex value sets nothing, so the recycled view keeps its old colour.
		if (item.isAnonimous()) {
			avatar_participiant_image_view.setBackgroundColor(UIConstants.anon_border_color);
		} else {
			if(item.sex==null){
				avatar_participiant_image_view.setBackgroundColor(UIConstants.nosex_border_color);
			}else if (item.sex.equals(Sex.FEMALE)) {
				avatar_participiant_image_view
						.setBackgroundColor(UIConstants.female_border_color);
			} else if (item.sex.equals(Sex.MALE)) {
				avatar_participiant_image_view
						.setBackgroundColor(UIConstants.male_border_color);
			} else if (item.sex.equals(Sex.SEX_UNDEFINED)){
				avatar_participiant_image_view.setBackgroundColor(UIConstants.nosex_border_color);
			}
		}
		// Anonymous avatars come from the bitmap cache; all others are downloaded from the profile
		// preview into this view.
		if (item.isAnonimous()) {
			Bitmap bmp = GlobalBitmapCache.getInstance(context).get(
					R.drawable.avatar_anonymous);
			avatar_participiant_image_view.setImageBitmap(bmp);
		} else {
			GlobalBitmapCache.getInstance(context).imageLoader.download(item.preview,
					avatar_participiant_image_view);
		}
		return avatar_participiant_image_view;
	}

}
