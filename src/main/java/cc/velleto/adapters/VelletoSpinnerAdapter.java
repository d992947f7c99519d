/*
 * Shows RoomProlongationItem choices in a spinner, using one row layout for both the closed
 * spinner and its drop-down list. Each view gets a ViewHolder whose TextView is styled once on
 * inflate with padding, a bold typeface, title size and vertical centring. Every bind sets the
 * text to the item's duration divided by 24. getView then changes the gravity and text size for
 * the closed view, while getDropDownView keeps the styling applied on inflate.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class VelletoSpinnerAdapter extends ArrayAdapter<RoomProlongationItem>{

	/**
	 * Passed to ArrayAdapter as its resource; both getView and getDropDownView are overridden, so
	 * ArrayAdapter's own row inflation is never reached.
	 */
	private final static int row_resource = R.id.row_text;
	
	/**
	 * Array and list constructors differ only in how the items are handed to ArrayAdapter.
	 */
	public VelletoSpinnerAdapter(Context context, RoomProlongationItem[] objects) {
		super(context, row_resource, objects);
	}
	
	public VelletoSpinnerAdapter(Context context, ArrayList<RoomProlongationItem> objects) {
		super(context, row_resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A fresh row is inflated and styled only when there is no view to recycle; otherwise its
		// holder is reused.
		if (convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_action_rows, null);
			
			holder = new ViewHolder();
			holder.text_view = (TextView)convertView.findViewById(R.id.row_text);
			holder.text_view.setCompoundDrawablePadding(UIConstants.screen_default_left_padding);
			holder.text_view.setPadding(
					UIConstants.screen_default_left_padding, 
					UIConstants.screen_default_left_padding, 
					UIConstants.screen_default_left_padding, 
					UIConstants.screen_default_left_padding);
			holder.text_view.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
			holder.text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.title_size);
			holder.text_view.setGravity(Gravity.CENTER_VERTICAL);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		RoomProlongationItem item = getItem(position);
		// The text is the duration divided by 24, turned into a string with String.valueOf.
		holder.text_view.setText(String.valueOf((item.getDuration()/24)));
		// Applied on every bind, replacing the vertical centring and title size set at inflate
		// with top-centred text at the stream_message_text size.
		holder.text_view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		holder.text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.stream_message_text));
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Same inflation and styling as getView, but the drop-down rows keep the title size and
		// vertical centring.
		if (convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_action_rows, null);
			
			holder = new ViewHolder();
			holder.text_view = (TextView)convertView.findViewById(R.id.row_text);
			holder.text_view.setCompoundDrawablePadding(UIConstants.screen_default_left_padding);
			holder.text_view.setPadding(
					UIConstants.screen_default_left_padding, 
					UIConstants.screen_default_left_padding, 
					UIConstants.screen_default_left_padding, 
					UIConstants.screen_default_left_padding);
			holder.text_view.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
			holder.text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.title_size);
			holder.text_view.setGravity(Gravity.CENTER_VERTICAL);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		RoomProlongationItem item = getItem(position);
		holder.text_view.setText(String.valueOf((item.getDuration()/24)));
		return convertView;
	}
	
	/**
	 * Caches the row's TextView so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView text_view;
	}
	
}
