/*
 * Shows a room's expiry time, the account balance and the prolongation offers that match the
 * room's kind, and lets the user pick one offer and confirm it. onCreate reads the room from the
 * intent, picks the offer list, fills the labels and wires an AlertDialog picker. Both the first
 * pass in onCreate and the picker write the chosen offer into current_item. onClick then reads
 * current_item, asks RoomService to prolong the room and returns the new expiration as the
 * activity result, or opens the balance screen from the buy row.
 */
package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.adapters.MessageActionsAdapter;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.MessageAction;
import cc.velleto.models.Room;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.VelletoRoomProlongationItem;
import cc.velleto.service.RoomService;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityRoomPay extends VelletoActivity implements View.OnClickListener

{
	private VelletoGeneralHeader	   header;
	private SelectableButtonRow	   buyButton;
	private TextView			   expired_label;
	private TextView			   balance_label;
	private TextView			   cost_label;
	private TextView			   prolong_item_selector;
	
	/**
	 * The offer that confirming will buy. It stays null only when the offer list is empty.
	 */
	private VelletoRoomProlongationItem.RoomProlongationItem	current_item;
	/**
	 * Offers for this room's kind, in the order the picker shows them, so a picker row index maps
	 * straight into this list.
	 */
	private ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> items;
	private MessageActionsAdapter	   adapter;
	private Room			   room;
	
	/**
	 * Builds a bare intent. The caller still has to add the room extra that onCreate reads.
	 */
	public static Intent getIntent(Context context)
	{
		Intent ret = new Intent(context, ActivityRoomPay.class);
		return ret;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_buy);
		
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setOnClickListener(this, 1);
		
		// The caller must pass the room under "velleto.room". Every later step reads it without a
		// null check.
		room = getIntent().getParcelableExtra("velleto.room");

		// Face-to-face is tested before branding, so a room that reports both gets the
		// face-to-face offers.
		if (room.isFace2face())
			items = Account.getInstance().getF2FRoomProlongationItems();
		else if (room.isBranding())
			items = Account.getInstance().getBrandRoomProlongationItems();
		else
			items = Account.getInstance().getRoomProlongationItems();
	
		TextView label;
		
		label = (TextView) findViewById(R.id.label_1);
		label.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		
		label = (TextView) findViewById(R.id.label_2);
		label.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		
		label = (TextView) findViewById(R.id.label_3);
		label.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		
		label = (TextView) findViewById(R.id.label_4);
		label.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		label.setText(R.string.days_x234);
	
		label = (TextView) findViewById(R.id.label_5);
		label.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		
		expired_label = (TextView) findViewById(R.id.room_closed_at);
		expired_label.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));

		prolong_item_selector = (TextView) findViewById(R.id.prolong_item_selector);
		prolong_item_selector.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		prolong_item_selector.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.activity_title_text);
		// Placeholder until an offer is chosen below. It stays "1" only when the offer list is
		// empty.
		prolong_item_selector.setText("1");
		
		// Same view as label_4 above. Its text is replaced by the default offer's length in days.
		// Durations are in hours, so 72 becomes 3 days.
		TextView avail = (TextView)findViewById(R.id.label_4);
		for (VelletoRoomProlongationItem.RoomProlongationItem item : items)
		{
			if(item.getIsDefault())
			{
				avail.setText(GlobalUtils.getDaysText(this, item.getDuration() / 24));
				break;
			}
		}
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm dd.MM.yyyy");
		// Expiration is held in microseconds, and dividing by 1000 gives the milliseconds Date
		// expects. The trailing * 1L leaves the value unchanged.
		long timestamp = (long) (room.getExpiration() / 1000L * 1L);
		expired_label.setText(sdfDate.format(new Date(timestamp)));
		
		balance_label = (TextView) findViewById(R.id.your_balance_label);
		balance_label.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));
		
		cost_label = (TextView) findViewById(R.id.cost_prolong);
		cost_label.setTypeface(TypefaceManager.getHelveticaNeueRomanTypeface(this));

		// The cast to int drops any fractional part of the balance rather than rounding it.
		balance_label.setText(String.valueOf((int)Account.getInstance().getBalance()));
		
		ArrayList<MessageAction> actions = new ArrayList<MessageAction>();
		MessageAction action;
		for(VelletoRoomProlongationItem.RoomProlongationItem item : items)
		{
			// One picker row per offer, built in the same order as items so that row positions
			// line up.
			action = new MessageAction(this, String.valueOf(item.getDuration() / 24), -1);
			actions.add(action);
			// The offer marked default is the one chosen at first.
			if(item.getIsDefault())
			{
				prolong_item_selector.setText(String.valueOf(item.getDuration() / 24));
				cost_label.setText(String.valueOf(item.getPrice()));
				// If several offers are marked default, the last one ends up chosen, while the
				// label_4 text set earlier came from the first.
				current_item = (VelletoRoomProlongationItem.RoomProlongationItem)item;
			}
		}
		
		// Without a default offer the first one is chosen.
		if(current_item == null && !items.isEmpty())
		{
			current_item = items.get(0);
			prolong_item_selector.setText(String.valueOf(current_item.getDuration() / 24));
			cost_label.setText(String.valueOf(current_item.getPrice()));
			avail.setText(GlobalUtils.getDaysText(this, current_item.getDuration() / 24));
		}
		
		buyButton = (SelectableButtonRow) findViewById(R.id.buy_button);
		buyButton.setOnClickListener(this);
		
		// Built once here and reused each time the picker dialog opens.
		adapter = new MessageActionsAdapter(this, actions);

		prolong_item_selector.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AlertDialog.Builder(ActivityRoomPay.this)
						.setAdapter(adapter, new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog, int which)
							{
								// which is the tapped row index, valid for items because actions
								// was built from items in the same order.
								VelletoRoomProlongationItem.RoomProlongationItem item = items.get(which);
								current_item = item;
								cost_label.setText(String.valueOf(item.getPrice()));
								TextView t = (TextView) findViewById(R.id.label_4);
								t.setText(GlobalUtils.getDaysText(ActivityRoomPay.this, item.getDuration() / 24));
								prolong_item_selector.setText(String.valueOf(item.getDuration() / 24));
							}
						}).create().show();
			}
		});
	}

	@Override
	public void onClick(View arg0)
	{
		long updated_expiration;
		// Confirming needs a chosen offer in current_item.
		if(arg0.getId() == R.id.title_btn_1) //confirm new expiration time
		{
			//make a transaction
			if(room.isFace2face())
			{
				// Hours become microseconds to match the expiration. For 24 hours that is 24 *
				// 3600 * 1,000,000 = 86,400,000,000 added.
				updated_expiration = room.getExpiration() + (current_item.getDuration() * 1l* 60l * 60l * 1000l * 1000l);
				RoomService.prolongateRoom(this, room.getUid(), room.getTitle(), room.getDescription(), null, room.getExpiration() + (current_item.getDuration() * 1l* 60l * 60l * 1000l * 1000l));
			}
			else if (room.isBranding())
			{
				updated_expiration = room.getExpiration() + (current_item.getDuration() * 1l* 60l * 60l * 1000l * 1000l);
				RoomService.prolongateRoom(this, room.getUid(), room.getTitle(), room.getDescription(), null, room.getExpiration() + (current_item.getDuration() * 1l* 60l * 60l * 1000l * 1000l));
			}
			else
			{
				updated_expiration = room.getExpiration() + (current_item.getDuration() * 1l* 60l * 60l * 1000l * 1000l);
				RoomService.prolongateRoom(this, room.getUid(), room.getTitle(), room.getDescription(), null, room.getExpiration() + (current_item.getDuration() * 1l* 60l * 60l * 1000l * 1000l));
			}
			// The caller gets the new expiration under velleto.room.expiration, in the room's
			// microsecond units. It is computed here, not read back from RoomService.
			Intent intent = new Intent();
			intent.putExtra("velleto.room.expiration", updated_expiration);
			setResult(RESULT_OK, intent);
			finish();
		}
		else if(arg0.getId() == buyButton.getId())
		{
			// Opens the balance screen without finishing, so the user returns here. The balance
			// label is filled only in onCreate.
			Intent intent = ActivityBalance.getIntent(this);
			startActivity(intent);
		}
	}
}
