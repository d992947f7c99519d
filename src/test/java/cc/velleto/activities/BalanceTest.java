package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import billing.BillingServer;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.manager.ServerConnectionManager;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import com.obbelia.android.ObbeliaActivity;
import com.obbelia.android.ObbeliaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Balance, top-up "3 Velleto" through the payment SDK against the billing
 * stand-in, which answers unpaid: another price chosen, the number, the operator's prompt and the PIN.
 */
@RunWith(AppTestRunner.class)
public class BalanceTest {

	private static final String NUMBER = "+358401234567";

	@Test
	public void topUpRunsThePaymentFlowAndEndsUnpaid() throws Exception {
		AppHost.server();
		final AppHost host = new AppHost();
		shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
				Manifest.permission.RECEIVE_SMS);
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("24491");
		host.bindable(ObbeliaService.class);
		BillingServer billing = BillingServer.start();
		try {
			final ActivityBalance balance = host.start(ActivityBalance.class, ActivityBalance.getIntent(host.app));
			assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));

			balance.findViewById(R.id.balance_button).performClick();
			AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
			shadowOf(choice).clickOnItem(0);
			assertTrue(host.runUntil(() -> host.current instanceof ObbeliaActivity && dialogWith(8) != null, 20000));
			assertEquals("Pay 3.00 EUR", ((TextView) dialogWith(8).findViewById(8)).getText().toString());
			// the dialog's header names what is paid for
			android.view.ViewGroup layout = (android.view.ViewGroup) dialogWith(8).findViewById(8).getParent().getParent();
			assertEquals("Пополнение баланса на 3 Velleto", ((TextView) layout.getChildAt(0)).getText().toString());
			// the picker lists both prices; the one chosen is shown, then billed
			dialogWith(7).findViewById(7).performClick();
			AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("6 credits", picker.getListView().getAdapter().getItem(1));
			shadowOf(picker).clickOnItem(1);
			assertTrue(host.runUntil(() -> dialogWith(4) != null, 20000));
			assertEquals("Pay 6.00 EUR", ((TextView) dialogWith(8).findViewById(8)).getText().toString());

			dialogWith(4).findViewById(4).performClick();
			Dialog prompt = prompt(host, "Your phone number");
			first(prompt, EditText.class, "").setText(NUMBER);
			prompt.findViewById(4).performClick();
			prompt = prompt(host, "Operator 244 91 bills 6.00 EUR");
			first(prompt, CheckBox.class, "I accept").setChecked(true);
			prompt.findViewById(4).performClick();
			// the PIN, masked digits: a wrong one is asked again, the one issued for the number is taken
			prompt = prompt(host, "Enter the PIN sent to " + NUMBER);
			EditText pin = first(prompt, EditText.class, "");
			assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, pin.getInputType());
			pin.setText("0000");
			prompt.findViewById(4).performClick();
			prompt = prompt(host, "Wrong PIN. Enter the PIN sent to " + NUMBER);
			first(prompt, EditText.class, "").setText(billing.pins.get(NUMBER));
			prompt.findViewById(4).performClick();
			final ObbeliaActivity payment = (ObbeliaActivity) host.current;
			assertTrue(host.runUntil(() -> dialogWith(6) != null, 20000));
			dialogWith(6).findViewById(6).performClick();
			assertTrue(host.runUntil(() -> payment.isFinishing(), 20000));

			// the Balance screen gets the result: pending, for the account's own product
			assertEquals(1, shadowOf(payment).getResultIntent().getIntExtra(ObbeliaActivity.RESULT_BILLINGSTATUS, 0));
			String[] taken = billing.payments.values().iterator().next();
			assertEquals(GlobalUtils.getHexString(VelletoPreferences.getInstance().getAccountId()), taken[1]);
			assertEquals("C6", taken[3]);
		} finally {
			billing.stop();
		}
	}

	private static Dialog dialogWith(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
	}

	/** The SDK's prompt on screen once it shows this text. */
	private static Dialog prompt(AppHost host, String text) throws Exception {
		assertTrue(host.runUntil(() -> dialogWith(9) != null && first(dialogWith(9), TextView.class, text) != null, 20000));
		return dialogWith(9);
	}

	private static <T extends TextView> T first(Dialog dialog, Class<T> type, String text) {
		return first(dialog.findViewById(9), type, text);
	}

	/** The first view of the type whose text starts so. */
	private static <T extends TextView> T first(View view, Class<T> type, String text) {
		if (type.isInstance(view) && ((TextView) view).getText().toString().startsWith(text)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
