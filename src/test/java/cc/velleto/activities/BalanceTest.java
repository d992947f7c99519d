package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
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

/** Job 24: Balance, top-up "3 Velleto" through the payment SDK against the billing stand-in, which answers unpaid. */
@RunWith(AppTestRunner.class)
public class BalanceTest {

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

			dialogWith(4).findViewById(4).performClick();
			assertTrue(host.runUntil(() -> dialogWith(9) != null, 20000));
			Dialog prompt = dialogWith(9);
			firstInput(prompt.findViewById(9)).setText("+358401234567");
			prompt.findViewById(4).performClick();
			final ObbeliaActivity payment = (ObbeliaActivity) host.current;
			assertTrue(host.runUntil(() -> dialogWith(6) != null, 20000));
			dialogWith(6).findViewById(6).performClick();
			assertTrue(host.runUntil(() -> payment.isFinishing(), 20000));

			// the Balance screen gets the result: pending, for the account's own product
			assertEquals(1, shadowOf(payment).getResultIntent().getIntExtra(ObbeliaActivity.RESULT_BILLINGSTATUS, 0));
			String[] taken = billing.payments.values().iterator().next();
			assertEquals(GlobalUtils.getHexString(VelletoPreferences.getInstance().getAccountId()), taken[1]);
		} finally {
			billing.stop();
		}
	}

	private static Dialog dialogWith(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
	}

	private static EditText firstInput(android.view.View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			EditText found = firstInput(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
