package com.obbelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import billing.BillingServer;

import com.obbelia.android.lib.model.ServiceConfig;

import cc.velleto.AppTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PaymentFlowTest extends BillingTestBase {

	/** Pays the top-up up to the pending message, which the user closes. */
	private void payUntilPending() throws Exception {
		open(topUp().build());
		payWithNumber("+358401234567");
		dialogSaying("Your operator has not confirmed the charge yet.").findViewById(6).performClick();
		closeScreen();
	}

	/** The configuration comes from the stand-in and the payment dialog shows its price. */
	@Test
	public void paymentDialogShowsTheServedPrice() throws Exception {
		open(topUp().build());
		Dialog dialog = dialogWith(4);
		assertEquals("Pay 3.00 EUR", ((TextView) dialog.findViewById(8)).getText().toString());
		assertEquals("3 credits", ((TextView) dialog.findViewById(7)).getText().toString());
	}

	/** With the stand-in down, the copy cached from an earlier fetch serves. */
	@Test
	public void offlineConfigurationServesWhenTheStandInIsDown() throws Exception {
		open(topUp().build());
		dialogWith(4);
		waitFor(() -> app.getFileStreamPath("YOUR_OBBELIA_SERVICE_ID_3.xml").exists());
		billing.stop();
		open(topUp().build());
		assertEquals("Pay 3.00 EUR", ((TextView) dialogWith(4).findViewById(8)).getText().toString());
		billing = BillingServer.start();
	}

	/** Accepting runs the billing steps (web calls, the number, operator and PIN prompts, the SMS) and the host hears: pending. */
	@Test
	public void acceptedPaymentEndsPendingAtTheHost() throws Exception {
		payUntilPending();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1234", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("PAY "));
		assertEquals("pending", host.outcome);
		assertEquals("0a1b2c", host.response.getProductName());
	}

	/** The status service polls the pending payment until the stand-in's final answer and broadcasts it. */
	@Test
	public void pendingPaymentIsPolledUntilItsFinalStatusIsBroadcast() throws Exception {
		Obbelia.enablePaymentBroadcast(host, "cc.velleto.PAYMENT_BROADCAST_PERMISSION");
		payUntilPending();
		Intent check = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildIntentService(StatusUpdateService.class, check).create().handleIntent();
		Intent status = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Obbelia.ACTION_PAYMENT_STATUS, status.getAction());
		assertEquals(3, status.getIntExtra(ObbeliaActivity.RESULT_BILLINGSTATUS, 0));
		assertEquals(0, new com.obbelia.android.lib.model.PendingPayments(app).getPendingCount());
	}

	/** A non-consumable the billing server lists as paid is not sold again (the stand-in is paid here alone). */
	@Test
	public void boughtNonConsumableIsNotSoldTwice() throws Exception {
		BillingServer.paid = true;
		open(topUp().setConsumable(false).setSku("premium").build());
		payWithNumber("+358401234567");
		waitFor(() -> screen.get().isFinishing());
		closeScreen();
		assertEquals("success", host.outcome);
		host.outcome = null;
		open(topUp().setConsumable(false).setSku("premium").build());
		waitFor(() -> screen.get().isFinishing());
		assertEquals("You have already bought this item.", ShadowToast.getTextOfLatestToast());
		closeScreen();
		assertEquals("success", host.outcome);
	}

	/** Declining the price opens the offer wall; an offer opens its download and its SMS settles the credits. */
	@Test
	public void declinedPaymentOpensTheOfferWall() throws Exception {
		open(topUp().build());
		dialogWith(4).cancel();
		final ListView offers = (ListView) dialogWith(44).findViewById(44);
		waitFor(() -> offers.getAdapter().getCount() == 3);
		offers.performItemClick(null, 1, 1);
		assertEquals("https://payments.example/apps/app1", shadowOf(screen.get()).getNextStartedActivity().getDataString());
		// the app's SMS comes (again) until the payment waits for it
		final Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] { smsPdu("5555", "APP1 INSTALLED") });
		waitFor(() -> {
			app.sendBroadcast(sms);
			return "3 credits could not be credited.".equals(ShadowToast.getTextOfLatestToast());
		});
		// the screen ends there, and the host hears of the failure
		assertTrue(screen.get().isFinishing());
		closeScreen();
		assertEquals("failed", host.outcome);
	}

	/** The session's statistics and events reach the stand-in when the screen closes. */
	@Test
	public void statisticsReachTheStandIn() throws Exception {
		payUntilPending();
		// the session's upload holds the event and the network it was on
		waitFor(() -> {
			synchronized (billing.statistics) {
				for (String upload : billing.statistics)
					if (upload.contains("\"e\":\"Payment accepted\"") && upload.contains("\"mcc\":244"))
						return true;
				return false;
			}
		});
	}

	/** The strings of the version the server names are downloaded and used. */
	@Test
	public void translationsOfTheServedVersionAreDownloaded() throws Exception {
		open(topUp().build());
		waitFor(() -> app.getFileStreamPath("obbelia_values2.zip").exists()
				&& app.getSharedPreferences("com.obbelia.android.PREFS", 0).getInt("translate_ver", 1) == 2);
		assertEquals("Accept and buy", ResourceLoader.getString(screen.get(), "accept_and_buy"));
	}

	/** The number given once is offered again at the next payment's prompt. */
	@Test
	public void rememberedNumberFillsTheNextPrompt() throws Exception {
		payUntilPending();
		open(topUp().build());
		dialogWith(4).findViewById(4).performClick();
		assertEquals("+358401234567", first(dialogWith(9).findViewById(9), EditText.class).getText().toString());
	}

	/** A number the prompt's pattern refuses is not sent, and canceling the prompt cancels the payment at the host. */
	@Test
	public void refusedNumberStaysAndCancelCancels() throws Exception {
		open(topUp().build());
		acceptWithNumber("call me");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("Please enter your phone number", first(prompt.findViewById(9), EditText.class).getError().toString());
		prompt.cancel();
		waitFor(() -> screen.get().isFinishing());
		closeScreen();
		assertEquals("canceled", host.outcome);
		assertEquals("NOTCONFIRMED", billing.payments.values().iterator().next()[2]);
	}

	/** Without a SIM card the fetch fails at once: the user is told and the host hears: failed. */
	@Test
	public void noSimFailsAtTheHost() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		open(topUp().build());
		waitFor(() -> screen.get().isFinishing());
		assertEquals("No SIM card. Payment needs a SIM card.", ShadowToast.getTextOfLatestToast());
		closeScreen();
		assertEquals("failed", host.outcome);
	}

	/** A configuration served for another service than the one asked for is refused. */
	@Test
	public void configurationOfAnotherServiceIsRefused() throws Exception {
		try {
			new ServicesXmlParser(app, "YOUR_OBBELIA_SERVICE_ID_3", "secret", 244, 91).parse(new ByteArrayInputStream(
					"<services_api_response version=\"7.0\"><service id=\"OTHER\"/></services_api_response>".getBytes()));
			fail();
		} catch (ApiException e) {
			assertEquals(-3, e.getCode());
		}
	}

	/** A country of one price, its info and terms, whose payment step has the given name. */
	private static String country(int mcc, String step) {
		return "<country><mcc_codes><mcc code=\"" + mcc + "\"/></mcc_codes><prices><price amount=\"3.00\" currency=\"EUR\" code=\"C3\""
				+ " display=\"\" sku=\"\" vat_included=\"true\"><message_profile all_operators=\"true\" keyword=\"PAY\" shortcode=\"1234\">"
				+ "<operators><operator billing_type=\"dcb\"><credits name=\"credits\" amount=\"3\"/><action type=\"http_request\" name=\""
				+ step + "\" url=\"https://payments.example/api/dcb/start\" response=\"DCB_XML\"/></operator></operators></message_profile>"
				+ "</price></prices><info_text><english>Info</english></info_text><legal_text><english>Terms</english></legal_text></country>";
	}

	/** The payment steps are the phone's country's, also after another country that any operator may bill. */
	@Test
	public void theStepsOfThePhonesCountryAreTaken() throws Exception {
		ServiceConfig config = new ServicesXmlParser(app, "S", "secret", 244, 91).parse(new ByteArrayInputStream(
				("<services_api_response version=\"7.0\"><status status=\"ok\" code=\"0\"/><service id=\"S\"><countries>"
				+ country(240, "other") + country(244, "start") + "</countries></service></services_api_response>").getBytes()));
		assertEquals("start", config.pollDcbAction().getName());
	}

	/** A service that also has an offer wall is refused without its terms. */
	@Test
	public void configurationWithAnOfferWallStillNeedsItsTerms() throws Exception {
		try {
			new ServicesXmlParser(app, "S", "secret", 244, 91).parse(new ByteArrayInputStream(
					("<services_api_response version=\"7.0\"><status status=\"ok\" code=\"0\"/><service id=\"S\"><countries>"
					+ country(244, "start").replace("<legal_text><english>Terms</english></legal_text>",
							"<offers url=\"https://payments.example/api/offers/S.xml\"/>")
					+ "</countries></service></services_api_response>").getBytes()));
			fail();
		} catch (ApiException e) {
			assertEquals(-4, e.getCode());
		}
	}

	/** An SMS-DELIVER PDU in the GSM 7-bit alphabet, which plain capitals, digits and spaces share with ASCII. */
	static byte[] smsPdu(String sender, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(4); // SMS-DELIVER
		pdu.write(sender.length());
		pdu.write(0x81);
		for (int i = 0; i < sender.length(); i += 2)
			pdu.write((sender.charAt(i) - '0') | ((i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 15) << 4));
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit alphabet
		pdu.write(new byte[] { 0x52, 0x10, 0x21, 0x21, 0x00, 0x00, 0x00 }, 0, 7);
		pdu.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= c << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0)
			pdu.write(acc);
		return pdu.toByteArray();
	}
}
