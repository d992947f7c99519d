package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velleto.Manifest;
import cc.velleto.R;
import cc.velleto.contracts.UIConstants;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.receivers.BalanceScreenReceiver;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoObbeliaPaymentActivity;
import cc.velleto.utils.VelletoPreferences;

import com.obbelia.android.Obbelia;
import com.obbelia.android.PaymentRequestBuilder;
import com.obbelia.android.PaymentResponse;

import java.io.UnsupportedEncodingException;

/**
 * This activity shows user balance and gives him opportunity of its refilling.
 */
public class ActivityBalance extends VelletoObbeliaPaymentActivity implements View.OnClickListener, ActivityReceiverListener {

	private SelectableButtonRow balanceButton;
	private SelectableButtonRow promoButton;
	private SelectableButtonRow inviteButton;

	private TextView balanceMainText;
	private ViewGroup balanceReserveLayout;
	private TextView balanceReserveText;
	private ViewGroup balanceMainLayout;

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityBalance.class);
	}

	/**
	 * The receiver only gets broadcasts between onStart and onStop.
	 */
	private BalanceScreenReceiver receiver = new BalanceScreenReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		balanceButton = (SelectableButtonRow) findViewById(R.id.balance_button);
		balanceButton.setOnClickListener(this);
		promoButton = (SelectableButtonRow) findViewById(R.id.promo_button);
		promoButton.setOnClickListener(this);
		inviteButton = (SelectableButtonRow) findViewById(R.id.invite_button);
		inviteButton.setOnClickListener(this);

		balanceMainText = (TextView) findViewById(R.id.balance);
		balanceMainText.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));
		balanceReserveText = (TextView) findViewById(R.id.balance_reserve);
		balanceReserveText.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(this));

		balanceReserveLayout = (ViewGroup) findViewById(R.id.balance_reserve_layout);
		balanceReserveLayout.setPadding(0, 0, 0, UIConstants.balance_reserve_text_margin_bottom);
		balanceMainLayout = (ViewGroup) findViewById(R.id.balance_main_layout);
		balanceMainLayout.setPadding(0, UIConstants.balance_main_text_margin_top - UIConstants.header_height, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cast drops any fraction, so a balance of 2.9 shows as 2.
		balanceMainText.setText(String.valueOf((int) Account.getInstance().getBalance()));
		String reserve_formatted = getString(R.string.in_reserve_formatted);
		balanceReserveText.setText(String.format(reserve_formatted, (int) Account.getInstance().getBalanceReserved()));
		// Broadcasts are re-enabled on every resume with the app's own payment permission.
		Obbelia.enablePaymentBroadcast(this, Manifest.permission.PAYMENT_BROADCAST_PERMISSION);
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == balanceButton.getId()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.balance_buy)
					.setItems(new String[] { "3 Velleto", "9 Velleto" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PaymentRequestBuilder paymentBuilder = new PaymentRequestBuilder();
							paymentBuilder.setIcon(R.drawable.icon);
							if (which == 0) {
								paymentBuilder.setService("YOUR_OBBELIA_SERVICE_ID_3",
										"YOUR_OBBELIA_APP_SECRET_3");
								try {
									// The product name is the account id in hex. If encoding
									// fails, the dialog stays open and no payment is started.
									paymentBuilder
											.setProductName(GlobalUtils.getHexString(VelletoPreferences.getInstance(
													ActivityBalance.this).getAccountId()));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									return;
								}
								paymentBuilder.setDisplayString(getString(R.string.refill_balance_for) + "3 Velleto");
							} else {
								paymentBuilder.setService("YOUR_OBBELIA_SERVICE_ID_9",
										"YOUR_OBBELIA_APP_SECRET_9");
								try {
									paymentBuilder
											.setProductName(GlobalUtils.getHexString(VelletoPreferences.getInstance(
													ActivityBalance.this).getAccountId()));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									return;
								}
								paymentBuilder.setDisplayString(getString(R.string.refill_balance_for) + "9 Velleto");
							}
							// The dialog is dismissed before the payment flow opens.
							dialog.dismiss();
							makePayment(paymentBuilder.build());
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else if (id == inviteButton.getId()) {
			Intent intent = ActivityContactList.getIntent(this);
			// Type 1 tells the contact list it was opened to send invites.
			intent.putExtra("velleto.invite.type", 1);
			intent.putExtra("velleto.shared_object", SharedObject.createInviteToAppObject());
			startActivity(intent);
		} else if (id == promoButton.getId()) {
			Intent intent = ActivityPromoEnter.getIntent(this);
			// Flag that opens the promo screen in redeem mode.
			intent.putExtra("velleto.promo.use", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onPaymentCanceled(final PaymentResponse paymentResponse) {
		super.onPaymentCanceled(paymentResponse);
	}

	@Override
	protected void onPaymentFailed(final PaymentResponse paymentResponse) {
		super.onPaymentFailed(paymentResponse);
	}

	@Override
	protected void onPaymentPending(final PaymentResponse paymentResponse) {
		super.onPaymentPending(paymentResponse);
	}

	@Override
	protected void onPaymentSuccess(final PaymentResponse response) {
		super.onPaymentSuccess(response);
		response.getProductName();
		// price
		response.getPriceAmount();
		response.getPriceCurrency();
		response.getCreditAmount();
		response.getCreditName();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must stay paired with unregisterReceiver in onStop. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		registerReceiver(receiver, receiver.getIntentFilter());
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Intent result) {
		String action = result.getAction();
		// Results carrying an error code are ignored. Only balanceWasChanged refreshes both texts,
		// reading the current values from Account.
		if (!result.hasExtra("velleto.error.code")) {
			if (action.equals("balanceWasChanged")) {
				balanceMainText.setText(String.valueOf((int) Account.getInstance().getBalance()));
				String reserve_formatted = getString(R.string.in_reserve_formatted);
				balanceReserveText.setText(String.format(reserve_formatted, (int) Account.getInstance()
						.getBalanceReserved()));
			}
		}
	}
}
