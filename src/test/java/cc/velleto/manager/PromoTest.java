package cc.velleto.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.activities.ActivityContactList;
import cc.velleto.activities.ActivityPromoEnter;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.stub.PromoService;
import cc.velleto.stub.StubServer;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Promo codes, created and redeemed. */
@RunWith(AppTestRunner.class)
public class PromoTest {

	private static ActivityPromoEnter submit(AppHost host, boolean use, String code) {
		ActivityPromoEnter screen = host.start(ActivityPromoEnter.class,
				ActivityPromoEnter.getIntent(host.app).putExtra("velleto.promo.use", use));
		((EditText) screen.findViewById(R.id.edit_text)).setText(code);
		((VelletoGeneralHeader) screen.findViewById(R.id.general_header)).getTitleButton().performClick();
		return screen;
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aCodeIsCreatedAndAnotherUsersCodeCreditsBoth() throws Exception {
		final StubServer server = AppHost.server();
		final AppHost host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		StubServer.Account mine = server.users.get(Account.getInstance().getAnonymousProfile()._username).account;
		PromoService promo = (PromoService) server.services.get("Promo").get(0);

		submit(host, false, "Mine" + mine.hashCode());
		assertTrue(host.runUntil(() -> VelletoPreferences.getInstance().getPromoCode().startsWith("Mine"), 10000));
		assertEquals(mine, promo.codes.get(("Mine" + mine.hashCode()).toLowerCase()).owner);

		StubServer.Account friend = new StubServer.Account();
		friend.id = ByteString.copyFromUtf8("friend" + mine.hashCode());
		PromoService.Code code = new PromoService.Code();
		code.owner = friend;
		promo.codes.put("friend" + mine.hashCode(), code);
		submit(host, true, "FRIEND" + mine.hashCode());
		assertTrue(host.runUntil(() -> Account.getInstance().getBalance() == PromoService.BONUS, 10000));
		assertEquals(PromoService.BONUS, friend.balance, 0);
		assertEquals(host.app.getString(R.string.promo_accepted), dialogText());
	}

	@Test
	public void theContactsScreenAsksForTheUsersOwnCodeFirst() throws Exception {
		AppHost.server();
		final AppHost host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		final ActivityContactList contacts = host.start(ActivityContactList.class, ActivityContactList.getIntent(host.app)
				.putExtra("velleto.invite.type", ActivityContactList.INVITE_FRIENDS_TO_APP)
				.putExtra("velleto.shared_object", SharedObject.createInviteObject("Join me")));
		final View list = contacts.findViewById(R.id.contacts_content_layout);
		assertEquals(View.GONE, list.getVisibility());
		((EditText) contacts.findViewById(R.id.edit_text)).setText("Own" + list.hashCode());
		// the screen takes a tap anywhere on its header, its button included
		contacts.findViewById(R.id.general_header).performClick();
		assertTrue(host.runUntil(() -> list.getVisibility() == View.VISIBLE, 10000));
		assertEquals("Own" + list.hashCode(), VelletoPreferences.getInstance().getPromoCode());
		// the code given, the header is the list's again: a tap no longer sends a code
		contacts.findViewById(R.id.general_header).performClick();
		assertEquals(contacts.getString(R.string.invite_friends), ((TextView) contacts.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void anUnknownCodeShowsTheError() throws Exception {
		AppHost.server();
		final AppHost host = new AppHost();
		assertTrue(host.runUntil(() -> ServerConnectionManager.getInstance().isLoggedId(), 20000));
		submit(host, true, "nosuchcode");
		final String expected = host.app.getString(R.string.error_promocode_not_found);
		assertTrue(host.runUntil(() -> expected.equals(dialogText()), 10000));
	}
}
