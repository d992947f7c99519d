/*
 * Feeds a list view with chat bubbles, one per Message held in an in-memory list that callers fill
 * through setItems, addItem, setItem and clear. getItemViewType picks the right-hand bubble for
 * messages from the active account user and the left-hand one for all others. getView inflates and
 * sizes the matching layout only when no recycled view is passed, and keeps that layout's child
 * views in a BubbleHolder tag. Every call then rebinds the time or location line, the avatar
 * border and image, the optional attached image, and the message text with the bold sender name in
 * front. None of the list-changing methods notify observers, so callers must call
 * notifyDataSetChanged themselves.
 */
package cc.velleto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Message;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile;
import cc.velleto.utils.CustomTypefaceSpan;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.PlatformSpecificManager;
import cc.velleto.utils.TypefaceManager;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

public class ConversationListAdapter extends BaseAdapter {
	/**
	 * View type codes returned by getItemViewType; getView switches on them to choose between the
	 * left and right bubble layouts.
	 */
	private final static int TYPE_BUBBLE_LEFT = 1;
	private final static int TYPE_BUBBLE_RIGHT = 2;
	/**
	 * Backing list. Positions given to getView, getItem and setItem index straight into it, so a
	 * position outside 0..getCount()-1 throws IndexOutOfBoundsException.
	 */
	private ArrayList<Message> items = new ArrayList<Message>();
	private Context context;
	public int width;
	public int small_layout_width;

	public ConversationListAdapter(Context context, int width) {
		this.context = context;
		this.width = width;
		// Side length in pixels of the square attached-image view: the full width minus four
		// default paddings, the avatar, the small border and the avatar margin. For example, width
		// 720, padding 10, avatar 80, border 2 and margin 8 give 720 - (40 + 80 + 2 + 8) = 590.
		this.small_layout_width = width
				- (UIConstants.screen_default_left_padding * 4
						+ UIConstants.avatar_size
						+ UIConstants.small_border_width + UIConstants.thread_avatar_right_margin);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when addItem(item, pos) inserts
		// messages before it.
		return position;
	}

	/**
	 * Replaces the message at an existing position and does not grow the list, so position must be
	 * below getCount().
	 */
	public void setItem(Message message, int position){
		items.set(position, message);
	}
	@Override
	public View getView(int position, View current_view, ViewGroup parent) {
		Message item = this.items.get(position);
		int type = getItemViewType(position);
		BubbleHolder holder;
		// Layout setup runs only for a fresh view; a recycled view already has its children sized
		// and found, and they are read back from its tag.
		if (current_view == null) {

			holder = new BubbleHolder();
			int min_height;
			switch (type) {
			case TYPE_BUBBLE_LEFT:
				// Creating left bubble layout and left bubble holder
				current_view = LayoutInflater.from(context).inflate(
						R.layout.chat_bubble_row, null);
				holder.avatar_image_view = (ImageView) current_view
						.findViewById(R.id.avatar_image_view);
				// The avatar becomes a fixed square with its margin on the right, which separates
				// it from the bubble in the left-hand layout.
				RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) holder.avatar_image_view
						.getLayoutParams();
				layout_params.width = UIConstants.avatar_size;
				layout_params.height = UIConstants.avatar_size;
				layout_params.rightMargin = UIConstants.thread_avatar_right_margin;
				holder.avatar_image_view.setLayoutParams(layout_params);
				holder.message_text_view = (TextView) current_view
						.findViewById(R.id.message_text_view);
				holder.attach_image_view = (ImageView) current_view
						.findViewById(R.id.attach_image_view);
				holder.bubble_arrow_image_view = (ImageView) current_view
						.findViewById(R.id.bubble_arrow_image_view);
				holder.bubble_root_layout = (RelativeLayout) current_view
						.findViewById(R.id.bubble_root_layout);
				holder.chat_bubble_content_layout = (RelativeLayout) current_view
						.findViewById(R.id.chat_bubble_content_layout);
				holder.animation_drawable_image = (ProgressBar) current_view
						.findViewById(R.id.animation_drawable_image);

				// The loading indicator takes the pixel size of the cached loading_icon bitmap, so
				// the bitmap must be loadable from the cache at this point.
				FrameLayout.LayoutParams f_layout_params = (FrameLayout.LayoutParams) holder.animation_drawable_image
						.getLayoutParams();
				f_layout_params.width = GlobalBitmapCache.getInstance(context).get(
						R.drawable.loading_icon).getWidth();
				f_layout_params.height = GlobalBitmapCache.getInstance(context).get(
						R.drawable.loading_icon).getHeight();
				holder.animation_drawable_image.setLayoutParams(f_layout_params);

				holder.additional_text_view = (TextView) current_view
						.findViewById(R.id.additional_text_view);
				layout_params = (RelativeLayout.LayoutParams) holder.bubble_arrow_image_view
						.getLayoutParams();
				layout_params.width = GlobalBitmapCache.getInstance(context)
						.get(R.drawable.tr_bubble_white_left).getWidth();
				layout_params.height = GlobalBitmapCache.getInstance(context)
						.get(R.drawable.tr_bubble_white_left).getHeight();
				// Puts the arrow's right edge at avatar + avatar margin + bubble_tr_margin +
				// border by starting it one arrow-width earlier. For example, 80 + 8 + 12 + 2 - 16
				// = 86 for a 16-pixel-wide arrow.
				layout_params.leftMargin = UIConstants.avatar_size
						+ UIConstants.thread_avatar_right_margin
						+ UIConstants.bubble_tr_margin
						+ UIConstants.bubble_border_width
						- GlobalBitmapCache
								.getInstance(context).get(
										R.drawable.tr_bubble_white_left)
								.getWidth();

				holder.bubble_arrow_image_view.setLayoutParams(layout_params);
				holder.bubble_arrow_image_view
						.setBackgroundResource(R.drawable.bubble_arrow_left_custom_bg_selector);

				holder.chat_bubble_content_layout
						.setPadding(
								UIConstants.screen_default_left_padding,
								UIConstants.screen_default_left_padding,
								UIConstants.screen_default_left_padding,
								UIConstants.screen_default_left_padding);
				// Minimum content height is the bordered avatar, its bottom margin, the arrow
				// bitmap's height and one padding added together. For example, 2 + 80 + 6 + 16 +
				// 10 = 114.
				min_height = UIConstants.small_border_width
						+ UIConstants.avatar_size
						+ UIConstants.thread_avatar_bottom_margin
						+ GlobalBitmapCache
								.getInstance(context).get(
										R.drawable.tr_bubble_white_left)
								.getHeight()
						+ UIConstants.screen_default_left_padding;
				holder.bubble_root_layout.setPadding(
						UIConstants.screen_default_left_padding, 0,
						UIConstants.screen_default_left_padding,
						UIConstants.screen_default_left_padding);
				holder.chat_bubble_content_layout.setMinimumHeight(min_height);

				holder.message_text_view.setTypeface(TypefaceManager
						.getHelveticaNeueRomanTypeface(context));
				f_layout_params = (FrameLayout.LayoutParams) holder.attach_image_view
						.getLayoutParams();
				// The attached image view is a square with small_layout_width on each side.
				f_layout_params.height = small_layout_width;
				f_layout_params.width = small_layout_width;
				holder.attach_image_view.setLayoutParams(f_layout_params);

				holder.message_text_view
						.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(context));
				// The size is given in raw pixels (COMPLEX_UNIT_PX), so UIConstants.text_size is
				// taken as a pixel count and not scaled again.
				holder.message_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UIConstants.text_size);
				holder.additional_text_view
						.setTypeface(PlatformSpecificManager
								.getBubbleTimeTextTypeface(context));
				break;
			case TYPE_BUBBLE_RIGHT:
				// Creating right bubble layout and right bubble holder
				current_view = LayoutInflater.from(context).inflate(
						R.layout.right_chat_bubble_row, null);

				holder.avatar_image_view = (ImageView) current_view
						.findViewById(R.id.avatar_image_view);
				// Same setup as the left bubble, except that the avatar margin is on its left side
				// and the arrow is placed from the right edge.
				layout_params = (RelativeLayout.LayoutParams) holder.avatar_image_view
						.getLayoutParams();
				layout_params.width = UIConstants.avatar_size;
				layout_params.height = UIConstants.avatar_size;
				layout_params.leftMargin = UIConstants.thread_avatar_right_margin;
				holder.avatar_image_view.setLayoutParams(layout_params);
				holder.message_text_view = (TextView) current_view
						.findViewById(R.id.message_text_view);
				holder.additional_text_view = (TextView) current_view
						.findViewById(R.id.additional_text_view);
				holder.attach_image_view = (ImageView) current_view
						.findViewById(R.id.attach_image_view);
				holder.bubble_arrow_image_view = (ImageView) current_view
						.findViewById(R.id.bubble_arrow_image_view);
				holder.bubble_root_layout = (RelativeLayout) current_view
						.findViewById(R.id.bubble_root_layout);
				holder.chat_bubble_content_layout = (RelativeLayout) current_view
						.findViewById(R.id.chat_bubble_content_layout);
				holder.animation_drawable_image = (ProgressBar) current_view
						.findViewById(R.id.animation_drawable_image);

				f_layout_params = (FrameLayout.LayoutParams) holder.animation_drawable_image
						.getLayoutParams();
				f_layout_params.width = GlobalBitmapCache.getInstance(context).get(
						R.drawable.loading_icon).getWidth();
				f_layout_params.height = GlobalBitmapCache.getInstance(context).get(
						R.drawable.loading_icon).getHeight();
				holder.animation_drawable_image.setLayoutParams(f_layout_params);
				layout_params = (RelativeLayout.LayoutParams) holder.bubble_arrow_image_view
						.getLayoutParams();
				layout_params.width = GlobalBitmapCache
						.getInstance(context)
						.get(R.drawable.tr_bubble_white_right).getWidth();
				layout_params.height = GlobalBitmapCache.getInstance(context)
						.get(R.drawable.tr_bubble_white_right).getHeight();

				// Mirrors the left layout: the arrow's left edge ends up at avatar +
				// bubble_tr_margin + border + avatar margin from the right edge, because the
				// arrow's own width is subtracted.
				layout_params.rightMargin = UIConstants.avatar_size
						+ UIConstants.bubble_tr_margin
						+ UIConstants.bubble_border_width
						+ UIConstants.thread_avatar_right_margin
						- GlobalBitmapCache
								.getInstance(context).get(
										R.drawable.tr_bubble_white_right)
								.getWidth();

				holder.bubble_arrow_image_view.setLayoutParams(layout_params);
				holder.bubble_arrow_image_view
						.setBackgroundResource(R.drawable.bubble_arrow_rigft_custom_bg_selector);

				holder.chat_bubble_content_layout
						.setPadding(
								UIConstants.screen_default_left_padding,
								UIConstants.screen_default_left_padding,
								UIConstants.screen_default_left_padding,
								UIConstants.screen_default_left_padding);

				min_height = UIConstants.small_border_width
						+ UIConstants.avatar_size
						+ UIConstants.thread_avatar_bottom_margin
						+ GlobalBitmapCache
								.getInstance(context).get(
										R.drawable.tr_bubble_white_left)
								.getHeight()
						+ UIConstants.screen_default_left_padding;
				holder.bubble_root_layout.setPadding(
						UIConstants.screen_default_left_padding, 0,
						UIConstants.screen_default_left_padding,
						UIConstants.screen_default_left_padding);
				holder.chat_bubble_content_layout.setMinimumHeight(min_height);

				holder.message_text_view.setTypeface(TypefaceManager
						.getHelveticaNeueRomanTypeface(context));
				holder.additional_text_view
						.setTypeface(PlatformSpecificManager
								.getBubbleTimeTextTypeface(context));

				f_layout_params = (FrameLayout.LayoutParams) holder.attach_image_view
						.getLayoutParams();
				f_layout_params.height = small_layout_width;
				f_layout_params.width = small_layout_width;
				holder.attach_image_view.setLayoutParams(f_layout_params);

				holder.message_text_view
						.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(context));
				holder.message_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						UIConstants.text_size);
				break;
			}

			// Storing the holder as the tag lets later calls with this recycled view skip every
			// findViewById lookup and sizing step above.
			current_view.setTag(holder);
		} else {
			holder = (BubbleHolder) current_view.getTag();
		}

		// Set text and apply to bubble holder

		if (item.getLocation() == null || item.getLocation().equals("")) {
			// With no location, the extra line shows a clock icon and the short time. When likes
			// is above zero it also adds two spaces, the liked label, ": " and the count, for
			// example "... Liked: 3" for three likes.
			holder.additional_text_view.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_time, 0, 0, 0);
			holder.additional_text_view.setCompoundDrawablePadding(2);
			holder.additional_text_view.setText(GlobalUtils
					.getMessageTimeTextShort(context, item.time)
					+ ((item.likes > 0) ? "  " + context.getString(R.string.liked) + ": "
							+ item.likes : ""));
			holder.additional_text_view
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.bubble_time_text_size);
		} else {
			// A non-empty location replaces both the time and the like count, and is shown with a
			// locate icon.
			holder.additional_text_view.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_locate, 0, 0, 0);
			holder.additional_text_view.setCompoundDrawablePadding(2);
			holder.additional_text_view.setText(item.getLocation());
			holder.additional_text_view
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.bubble_time_text_size);
		}
		// The small border is padding around the avatar image, so the background colour set below
		// shows as a frame around it.
		holder.avatar_image_view.setPadding(UIConstants.small_border_width,
				UIConstants.small_border_width, UIConstants.small_border_width,
				UIConstants.small_border_width);
		// The message is kept on the avatar view as its tag, so any code holding the view can find
		// which message it shows.
		holder.avatar_image_view.setTag(item);
		// Border colour is chosen for anonymous profiles first, then by sex, with a null sex given
		// the no-sex colour. A sex value other than the three checked sets no colour, so a
		// recycled view keeps the colour from its earlier binding.
		if (item.profile.isAnonimous()) {
			holder.avatar_image_view
					.setBackgroundColor(UIConstants.anon_border_color);
		} else {
			if (item.profile.sex == null) {
				holder.avatar_image_view.setBackgroundColor(UIConstants.nosex_border_color);
			} else {
				if (item.profile.sex.equals(Profile.UserProfile.Sex.FEMALE)) {
					holder.avatar_image_view
							.setBackgroundColor(UIConstants.female_border_color);
				} else if (item.profile.sex.equals(Profile.UserProfile.Sex.MALE)) {
					holder.avatar_image_view
							.setBackgroundColor(UIConstants.male_border_color);
				} else if (item.profile.sex.equals(Profile.UserProfile.Sex.SEX_UNDEFINED)){
					holder.avatar_image_view.setBackgroundColor(UIConstants.nosex_border_color);
				}
			}
		}

		// The avatar image comes from one of three sources: the cached anonymous bitmap, a fixed
		// drawable for system profiles, or the profile preview downloaded into the view by the
		// shared image loader.
		if (item.profile.isAnonimous()) {
			Bitmap bmp = GlobalBitmapCache.getInstance(context).get(
					R.drawable.avatar_anonymous);
			holder.avatar_image_view.setImageBitmap(bmp);
		} else {
			if (item.profile.system) {
				holder.avatar_image_view.setImageResource(R.drawable.avatar_velleto_feedback);
			} else {
				GlobalBitmapCache.getInstance(context).imageLoader.download(
						item.profile.preview, holder.avatar_image_view);
			}
		}

		// A non-blank image string shows the attachment and loading indicator and downloads the
		// image into the attachment view. The time line then drops its bottom-of-parent rule and
		// gets padding above and below.
		if (item.image != null && !item.image.trim().equals("")) {
			holder.attach_image_view.setVisibility(View.VISIBLE);
			holder.animation_drawable_image.setVisibility(View.VISIBLE);
			holder.message_text_view.setMinLines(1);
			 RelativeLayout.LayoutParams relative_layout_params =
			 (android.widget.RelativeLayout.LayoutParams)
			 holder.additional_text_view.getLayoutParams();
			 // A subject of 0 removes the ALIGN_PARENT_BOTTOM rule, which a recycled view may
			 // still carry from an earlier binding without an image.
			 relative_layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
			 0);

			GlobalBitmapCache.getInstance(context).imageLoader.download(item.image,
					holder.attach_image_view);
			int text_margin = UIConstants.screen_default_left_padding;
			holder.additional_text_view.setPadding(0, text_margin, 0, text_margin);
		} else {
			// Without an image, both views leave the layout, and the time line is pinned to the
			// parent's bottom with top padding only.
			holder.attach_image_view.setVisibility(View.GONE);
			holder.animation_drawable_image.setVisibility(View.GONE);
			RelativeLayout.LayoutParams relative_layout_params = (android.widget.RelativeLayout.LayoutParams) holder.additional_text_view
					.getLayoutParams();
			 relative_layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.additional_text_view.setLayoutParams(relative_layout_params);
			holder.additional_text_view.setPadding(0,
					UIConstants.screen_default_left_padding, 0, 0);
		}
		//Highlighting nick
		
		String message_text="";
		// Each mentioned user is prefixed once as "@name ". Example: mentions [a, b, a] give "@A
		// @B " before the text. The duplicate check looks for the whole "@name " entry, so a name
		// already added to the prefix built so far is skipped.
		if(item.mentioned_users.size()>0){
			StringBuffer message_prequel=new StringBuffer();
			for(String userid_mentioned:item.mentioned_users){
				if(message_text.contains("@"+userid_mentioned))
					continue;
				// Mentions hold user ids, and each one is turned into a display name before the
				// duplicate check and the append.
				String username_mentioned = GlobalUtils.useridToUsername(userid_mentioned); 
				if(message_prequel.indexOf("@"+username_mentioned+" ")>=0){
					continue;
				}
				message_prequel.append("@").append(username_mentioned).append(" ");
			}
			// The mention prefix is placed in front of the message body, which is appended next.
			message_text=message_prequel.append(message_text).toString();
		}
		message_text+=item.text;
		String username= GlobalUtils.useridToUsername(item.username);
		// The text starts with the sender's name and a space, and the span covers exactly the
		// name's characters, drawn bold at title size and colour. For example, name "ann" and text
		// "hi" give "ann hi" with characters 0..3 styled.
		SpannableString text=new SpannableString(username+" "+message_text);
		text.setSpan(new CustomTypefaceSpan("Helvetica", TypefaceManager.getHelveticaNeueBoldTypeface(context), UIConstants.title_size, UIConstants.title_color), 0, username.length(), 0);
		holder.message_text_view.setText(text);
		
		return current_view;
	}

	public void setItems(ArrayList<Message> items) {
		// Appends to the current list instead of replacing it; call clear first to replace the
		// contents.
		this.items.addAll(items);
	}

	public void addItem(Message item) {
		this.items.add(item);
	}

	/**
	 * Inserts at pos and shifts later messages down; pos may equal getCount() to append.
	 */
	public void addItem(Message item, int pos) {
		this.items.add(pos, item);

	}

	public void updateItem(Message item, ByteString id) {

	}

	public Message getItemById(ByteString id) {
		return null;
	}

	public void clear() {
		this.items.clear();
	}

	/**
	 * Holds the child views found once for each inflated bubble, kept as the row's tag.
	 */
	static class BubbleHolder {

		public int position;
		public ImageView avatar_image_view;
		public TextView message_text_view;
		public ImageView attach_image_view;
		public ImageView bubble_arrow_image_view;
		public RelativeLayout bubble_root_layout;
		public RelativeLayout chat_bubble_content_layout;
		public ProgressBar animation_drawable_image;
		public TextView additional_text_view;
	}

	@Override
	public int getItemViewType(int position) {
		Message item = this.items.get(position);
		// Only the username is compared, so system and anonymous messages also get the left bubble
		// unless their username equals the active user.
		if (item.username.equals(Account.getInstance().getActiveUser())) { // Message of the signed-in user
			return TYPE_BUBBLE_RIGHT;
		}
		return TYPE_BUBBLE_LEFT;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

}
