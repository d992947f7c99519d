package cc.velleto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import cc.velleto.AppHost;
import cc.velleto.AppTestRunner;
import cc.velleto.R;
import cc.velleto.ui.dialogs.RoomsSecondTooltipDialog;
import cc.velleto.ui.dialogs.RoomsTooltipDialog;
import cc.velleto.utils.VelletoPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** First-use tips show once each, one after the other, until closed. */
@RunWith(AppTestRunner.class)
public class TipsTest {

	@Test
	public void theRoomTipsShowOnceEachInTurn() throws Exception {
		AppHost host = new AppHost();
		ActivityDialogWorkspace workspace = host.start(ActivityDialogWorkspace.class, ActivityDialogWorkspace.getIntent(host.app));
		workspace.findViewById(R.id.mode_chat).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof RoomsTooltipDialog);
		// a tap anywhere on the tip closes it
		((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second instanceof RoomsSecondTooltipDialog);
		second.dismiss();
		assertFalse(VelletoPreferences.getInstance().isShowTipRooms1() || VelletoPreferences.getInstance().isShowTipRooms2());

		workspace.findViewById(R.id.mode_dialogs).performClick();
		workspace.findViewById(R.id.mode_chat).performClick();
		assertEquals(second, ShadowDialog.getLatestDialog());
	}
}
