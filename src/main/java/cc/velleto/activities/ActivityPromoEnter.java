/*
 * Lets the user either enter a promo code or create one, with the mode fixed in onCreate from a
 * boolean extra. The header button sends the typed text through PromoManager. The receiver,
 * registered from onStart to onStop, delivers the answer to onReceive. There, a lost connection
 * shows an error, and a success with no error code sets RESULT_OK and shows a dialog whose OK
 * closes the screen.
 */
package cc.velleto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.manager.PromoManager;
import cc.velleto.models.errors.base.AbstractError;
import cc.velleto.receivers.PromoScreenReceiver;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

/**
 * One screen serves both entering a code ("velleto.promo.use" true) and creating one; header button
 * 1 submits.
 */
public class ActivityPromoEnter extends VelletoActivity implements View.OnClickListener, ActivityReceiverListener {
	private VelletoGeneralHeader header;
	private EditText editText;
	
	private PromoScreenReceiver receiver = new PromoScreenReceiver(this);
	
	/**
	 * Defaults to create mode when the extra is missing.
	 */
	private boolean is_use_promo = false;
	
	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityPromoEnter.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_enter);
		
		findViewById(R.id.velleto_logo).setVisibility(View.GONE);
		
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		
		is_use_promo = getIntent().getBooleanExtra("velleto.promo.use", false);
		
		if (is_use_promo) {
			header.setTitleText(getString(R.string.enter_promo_code));
		} else {
			header.setTitleText(getString(R.string.create_promo_code));
		}
		editText = (EditText) findViewById(R.id.edit_text);
		editText.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(this));
		// The header button is the only click source, so onClick never checks the view.
		header.setOnClickListener(this, 1);
	}

	@Override
	public void onClick(View v) {
		if(is_use_promo) {
			// The text is sent as typed, even when empty; the server's answer decides the outcome.
			String promo = editText.getText().toString();
			PromoManager.sendPromoCode(this, promo);
		} else {
			String promo = editText.getText().toString();
			PromoManager.createPromoCode(this, promo);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		
		// A false "velleto.packet.response" shows error 100001. A missing extra defaults to true and
		// is treated as a response.
		if (!result.getBooleanExtra("velleto.packet.response", true)) {
			// Reports a lost connection through the shared error factory and stops; no result is
			// set.
			AbstractError error = ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST));
			error.display(this);
			return;
		}
		
		// A result carrying an error code falls through, leaving the screen open and RESULT
		// unchanged.
		if(!result.hasExtra("velleto.error.code")) {
			if (action.equals("useCode")) {
				
				// The result is set before the dialog, and the screen closes only when OK is
				// tapped.
				setResult(Activity.RESULT_OK);
				new AlertDialog.Builder(this).setMessage(getString(R.string.promo_accepted)).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
				
				
			} else if(action.equals("createCode")) {
				// The code becomes the user's own once the server has created it.
				VelletoPreferences.getInstance(this).setPromoCode(editText.getText().toString());
				VelletoPreferences.getInstance(this).save();
				setResult(Activity.RESULT_OK);
				new AlertDialog.Builder(this).setMessage(getString(R.string.promo_accepted)).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}
		}
	}
}
