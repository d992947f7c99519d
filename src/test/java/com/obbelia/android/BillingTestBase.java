package com.obbelia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import billing.BillingServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the SDK as a host app does, against the billing stand-in: a phone on a Finnish network
 * (mcc 244, mnc 91) pays from {@link PaymentHost}. Robolectric starts no service by itself, so
 * the payment service is bound and started here as Android would. The SDK is a library: the
 * host app is a plain application with the test's screen.
 */
@Config(application = Application.class)
public abstract class BillingTestBase {
	BillingServer billing;
	Application app;
	ObbeliaService service;
	PaymentHost host;
	ActivityController<ObbeliaActivity> screen;
	Intent payment;

	@Before
	public void phoneAndStandIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
				Manifest.permission.RECEIVE_SMS, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("24491");
		// each test is a new process here: the SDK's process-wide state starts afresh
		reset(DatabaseManager.class, "instance", null);
		reset(ResourceLoader.class, "version", 1);
		reset(ResourceLoader.class, "zipFile", null);
		billing = BillingServer.start();
		service = Robolectric.buildService(ObbeliaService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbeliaService.class), service.onBind(null));
		host = Robolectric.buildActivity(PaymentHost.class).setup().get();
	}

	static void reset(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@After
	public void stopStandIn() {
		BillingServer.paid = false;
		billing.stop();
	}

	/** The 3-credit top-up the Balance screen asks for. */
	PaymentRequestBuilder topUp() {
		return new PaymentRequestBuilder().setService("YOUR_OBBELIA_SERVICE_ID_3", "YOUR_OBBELIA_APP_SECRET_3")
				.setProductName("0a1b2c").setDisplayString("Refill balance for 3 Velleto");
	}

	/** Accepts the price and gives the phone number the billing steps ask for. */
	void acceptWithNumber(String msisdn) throws Exception {
		dialogWith(4).findViewById(4).performClick();
		Dialog prompt = dialogWith(9);
		first(prompt.findViewById(9), EditText.class).setText(msisdn);
		prompt.findViewById(4).performClick();
	}

	/** Then accepts the operator's charge and gives the PIN the stand-in issued for the number. */
	void payWithNumber(String msisdn) throws Exception {
		acceptWithNumber(msisdn);
		waitFor(() -> shown(CheckBox.class) != null);
		shown(CheckBox.class).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(4).performClick();
		waitFor(() -> shown(EditText.class) != null);
		shown(EditText.class).setText(billing.pins.get(msisdn));
		ShadowDialog.getLatestDialog().findViewById(4).performClick();
	}

	/** The view of the type in the prompt on screen, if any. */
	static <T extends View> T shown(Class<T> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? first(dialog.findViewById(9), type) : null;
	}

	/** Asks for the payment and opens the payment screen with the intent the host started. */
	ObbeliaActivity open(PaymentRequest request) throws Exception {
		host.pay(request);
		payment = shadowOf(host).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(ObbeliaActivity.class, payment).setup();
		return screen.get();
	}

	/** Runs the main thread until the condition holds; the SDK's workers and the stand-in run meanwhile. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			if (started != null)
				service.onStartCommand(started, 0, 1);
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits for the dialog that shows the given view id, the latest one shown. */
	Dialog dialogWith(final int viewId) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the latest dialog to show the text, as a message or progress dialog does. */
	Dialog dialogSaying(final String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(1) instanceof TextView
				&& text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(1)).getText().toString()));
		return ShadowDialog.getLatestDialog();
	}

	static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Hands the payment screen's result to the host, as Android does when it closes. */
	void closeScreen() {
		shadowOf(host).receiveResult(payment, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		screen.destroy();
	}
}
