/*
 * Lists MessageAction choices as one text row each, with the action's icon on the left of its
 * text. ArrayAdapter holds the items. A row is inflated from message_action_rows and styled with
 * padding, bold title-size text and vertical centring only when no recycled row is given, and its
 * text view is cached in a ViewHolder tag. Each call then binds the action's text and icon.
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
import cc.velleto.models.MessageAction;
import cc.velleto.utils.TypefaceManager;

import java.util.ArrayList;

public class MessageActionsAdapter extends ArrayAdapter<MessageAction> {

	private final static int row_resource = R.id.row_text;

	public MessageActionsAdapter(Context context, MessageAction[] objects) {
		super(context, row_resource, objects);
	}

	public MessageActionsAdapter(Context context,
			ArrayList<MessageAction> objects) {
		super(context, row_resource, objects);
	}

	@Override
	public View getView(int position, View row_view, ViewGroup parent) {
		ViewHolder holder;
		if (null == row_view) {
			row_view = LayoutInflater.from(getContext()).inflate(
					R.layout.message_action_rows, null);
			holder = new ViewHolder();
			holder.text_view = (TextView) row_view.findViewById(R.id.row_text);
			holder.text_view
					.setCompoundDrawablePadding(UIConstants.screen_default_left_padding);
			holder.text_view.setPadding(UIConstants.screen_default_left_padding,
					UIConstants.screen_default_left_padding, UIConstants.screen_default_left_padding,
					UIConstants.screen_default_left_padding);
			holder.text_view.setTypeface(TypefaceManager
					.getHelveticaNeueBoldTypeface(getContext()));
			holder.text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UIConstants.title_size);
			holder.text_view.setGravity(Gravity.CENTER_VERTICAL);
			row_view.setTag(holder);

		} else {
			holder = (ViewHolder) row_view.getTag();
		}
		MessageAction item = getItem(position);
		holder.text_view.setText(item.getText());
		// setCompoundDrawables draws with the drawable's existing bounds, so the icon from getIcon
		// needs its bounds set beforehand to show at a size.
		holder.text_view.setCompoundDrawables(
				item.getIcon(), null, null, null);
		return row_view;
	}

	static class ViewHolder {
		TextView text_view;
	}

}
