/*
 * Shows messages as album preview rows of four image cells in a list view. setItems rebuilds the
 * rows from scratch, appendItems tops up the last row and then adds new ones, and getView binds
 * each row's messages into up to four SelectableImageView cells. Previews load through
 * GlobalBitmapCache, and each cell's checkbox is checked from the message's local flag and shown
 * according to show_checkboxes. getMessages flattens the rows back into one list in display order.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Message;
import cc.velleto.ui.SelectableImageView;
import cc.velleto.utils.GlobalBitmapCache;

import java.util.ArrayList;
import java.util.Collection;

public class AlbumImageAdapter extends BaseAdapter{

	private Context context;
	private boolean show_checkboxes = false;
	/**
	 * Each row holds at most four messages, and only the last row may hold fewer.
	 */
	private ArrayList<AlbumGridItem> items = new ArrayList<AlbumGridItem>();

	public class AlbumGridItem{
		public ArrayList<Message> messages = new ArrayList<Message>();
	}

	public AlbumImageAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount(){
		return items.size();
	}


	/**
	 * Counts messages, whereas getCount counts rows; for example 10 messages give getCount 3 and
	 * getEntitiesCount 10.
	 */
	public int getEntitiesCount(){
		int count = 0;
		for(AlbumGridItem item:items)
			count += item.messages.size();

		return count;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setItems(Collection<Message> messages){
		items.clear();
		int i = 0;
		AlbumGridItem current_item = null;
		for(Message message:messages){
			// Each fourth message starts a new row and pushes the previous one; for example 6
			// messages give rows of 4 and 2.
			if (i%4 == 0){
				if (current_item != null)
					items.add(current_item);
				current_item = new AlbumGridItem();
			}

			if (current_item != null){
				current_item.messages.add(message);
			}


			i++;
		}

		// Adds the final row; an empty collection leaves the adapter with no rows.
		if (current_item != null && current_item.messages.size() > 0){
			items.add(current_item);
		}
	}

	public void clear(){
		items.clear();
	}

	public void appendItems(Collection<Message> messages){
		// Needs at least one existing row; on an empty adapter items.get(-1) throws
		// IndexOutOfBoundsException.
		AlbumGridItem item = items.get(items.size() - 1);

		// Free slots in the last row; for example a last row of 2 plus 7 new messages gives diff
		// 2, then rows of 4 and 1.
		int diff = 0;
		if (item.messages.size() < 4)
			diff = 4 - item.messages.size();

		ArrayList<Message> messages_list = new ArrayList<Message>();
		messages_list.addAll(messages);

		// first fill up the free slots of the last row
		for (int i = 0; i < diff && i < messages_list.size(); i++)
			item.messages.add(messages_list.get(i));

		AlbumGridItem current_item = null;
		for (int i = diff; i < messages_list.size(); i++){
			// Offset by diff so each new row starts at the first message left after topping up the
			// last row.
			if ((i - diff)%4 == 0){
				if (current_item != null)
					items.add(current_item);
				current_item = new AlbumGridItem();
			}

			if (current_item != null)
				current_item.messages.add(messages_list.get(i));
		}

		if (current_item != null && current_item.messages.size() > 0){
			items.add(current_item);
		}
	}

	@Override
	public Object getItem(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlbumHolder holder;
		final AlbumGridItem item = items.get(position);

		// Layout params are set only when a row view is first inflated; a recycled view gets its
		// holder back from the tag.
		if(convertView == null) {
			holder = new AlbumHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_meeting_album, null);

			holder.preview_1 = (SelectableImageView) convertView.findViewById(R.id.preview_1);
			holder.preview_2 = (SelectableImageView) convertView.findViewById(R.id.preview_2);
			holder.preview_3 = (SelectableImageView) convertView.findViewById(R.id.preview_3);
			holder.preview_4 = (SelectableImageView) convertView.findViewById(R.id.preview_4);

			FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(UIConstants.meeting_album_preview, 
					UIConstants.meeting_album_preview);

			// The first cell has no left margin and the other three share one params object with a
			// left margin, which spaces the cells within a row.
			TableRow.LayoutParams top_params = new TableRow.LayoutParams(UIConstants.meeting_album_preview, 
					UIConstants.meeting_album_preview);
			top_params.bottomMargin = UIConstants.screen_default_left_padding;

			holder.preview_1.setLayoutParams(top_params);
			holder.preview_1.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.preview_1.getImageView().setLayoutParams(image_params);


			TableRow.LayoutParams params = new TableRow.LayoutParams(UIConstants.meeting_album_preview, 
					UIConstants.meeting_album_preview);
			params.leftMargin = UIConstants.screen_default_left_padding;
			params.bottomMargin = UIConstants.screen_default_left_padding;

			holder.preview_2.setLayoutParams(params);
			holder.preview_2.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.preview_2.getImageView().setLayoutParams(image_params);

			holder.preview_3.setLayoutParams(params);
			holder.preview_3.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.preview_3.getImageView().setLayoutParams(image_params);

			holder.preview_4.setLayoutParams(params);
			holder.preview_4.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.preview_4.getImageView().setLayoutParams(image_params);
			
			convertView.setTag(holder);			
		} else {
			holder = (AlbumHolder) convertView.getTag();

		}

		// Read on every bind, so setShowCheckboxes takes effect on rows drawn after the call; the
		// adapter does not refresh itself.
		int checkbox_visibility;
		if (show_checkboxes)
			checkbox_visibility = View.VISIBLE;
		else
			checkbox_visibility = View.GONE;
		
		int size = item.messages.size();
		
		// Cells beyond the row's size are hidden whole: a recycled row keeps the old image and tag.
		if (size > 0){
			holder.preview_1.setVisibility(View.VISIBLE);
			GlobalBitmapCache.getInstance(this.context).imageLoader.download(item.messages.get(0).preview, 
					holder.preview_1.getImageView());
			// The cell's tag carries its bound Message for code that reads it back from the view.
			holder.preview_1.setTag(item.messages.get(0));
			holder.preview_1.getCheckBox().setChecked(item.messages.get(0).local);
			holder.preview_1.getCheckBox().setVisibility(checkbox_visibility);
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space, so the visible cells stay
			// in their columns.
			holder.preview_1.setVisibility(View.INVISIBLE);
		}

		if (size > 1){
			holder.preview_2.setVisibility(View.VISIBLE);
			GlobalBitmapCache.getInstance(this.context).imageLoader.download(item.messages.get(1).preview, 
					holder.preview_2.getImageView());
			holder.preview_2.setTag(item.messages.get(1));
			holder.preview_2.getCheckBox().setChecked(item.messages.get(1).local);
			holder.preview_2.getCheckBox().setVisibility(checkbox_visibility);
		}else{
			holder.preview_2.setVisibility(View.INVISIBLE);
		}

		if (size > 2){
			holder.preview_3.setVisibility(View.VISIBLE);
			GlobalBitmapCache.getInstance(this.context).imageLoader.download(item.messages.get(2).preview, 
					holder.preview_3.getImageView());
			holder.preview_3.setTag(item.messages.get(2));
			holder.preview_3.getCheckBox().setChecked(item.messages.get(2).local);
			holder.preview_3.getCheckBox().setVisibility(checkbox_visibility);
		}else{
			holder.preview_3.setVisibility(View.INVISIBLE);
		}

		if (size > 3){
			holder.preview_4.setVisibility(View.VISIBLE);
			GlobalBitmapCache.getInstance(this.context).imageLoader.download(item.messages.get(3).preview, 
					holder.preview_4.getImageView());
			holder.preview_4.getCheckBox().setChecked(item.messages.get(3).local);
			holder.preview_4.setTag(item.messages.get(3));
			holder.preview_4.getCheckBox().setVisibility(checkbox_visibility);
		}else{
			holder.preview_4.setVisibility(View.INVISIBLE);
		}


		return convertView;
	}

	static class AlbumHolder {
		public SelectableImageView preview_1;
		public SelectableImageView preview_2;
		public SelectableImageView preview_3;
		public SelectableImageView preview_4;

		public TableRow table_row;
	}

	public void setShowCheckboxes(boolean show_checkboxes){
		this.show_checkboxes = show_checkboxes;
	}

	/**
	 * Returns a new list, so changes to it do not alter the rows.
	 */
	public ArrayList<Message> getMessages(){
		ArrayList<Message> messages = new ArrayList<Message>();

		for (AlbumGridItem item:items){
			messages.addAll(item.messages);
		}

		return messages;
	}

}
