package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.manager.AuthManager;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile.UserProfile.Interests;
import cc.velleto.ui.SelectableButtonRow;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.VelletoPreferences;

/**
 * Notification types: tips, sound and vibration, talkers and interests are kept in the preferences;
 * the "wants" rows are the account's looking-for interests, saved and sent with editAccount.
 */
public class ActivityNotices extends VelletoActivity {

	private VelletoPreferences preferences;

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityNotices.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices_new);
		preferences = VelletoPreferences.getInstance(this);

		VelletoGeneralHeader header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setTitleText(getString(R.string.notifications_type));

		row(R.id.tips_button, preferences.isNoticeTips(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				preferences.setNoticeTips(checked);
				preferences.save();
			}
		});
		row(R.id.sound_vibro_button, preferences.isNoticeSoundVibro(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				preferences.setNoticeSoundVibro(checked);
				preferences.save();
			}
		});
		row(R.id.talkers_button, preferences.isNoticeTalkers(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				preferences.setNoticeTalkers(checked);
				preferences.save();
			}
		});
		row(R.id.interests_button, preferences.isNoticeInterests(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				preferences.setNoticeInterests(checked);
				preferences.save();
			}
		});

		wantRow(R.id.pickup_button, Interests.DATING);
		wantRow(R.id.club_button, Interests.HANGOUT);
		wantRow(R.id.snack_button, Interests.HAVEASNACK);
		wantRow(R.id.fuck_button, Interests.ROMANCE);
	}

	private void row(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
		((SelectableButtonRow) findViewById(id)).setCheckedNoListener(checked, listener);
	}

	/**
	 * A "wants" row shows whether the account looks for the interest; a change is stored in the
	 * preferences and in the account, and the account's settings go to the server.
	 */
	private void wantRow(int id, final Interests interest) {
		row(id, Account.getInstance().getLookingForInterests().contains(interest), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				switch (interest) {
					case DATING: preferences.setNoticeWantPickup(checked); break;
					case HANGOUT: preferences.setNoticeWantClub(checked); break;
					case HAVEASNACK: preferences.setNoticeSnack(checked); break;
					default: preferences.setNoticeFuck(checked); break;
				}
				preferences.save();
				if (checked) {
					Account.getInstance().addLookingForInterest(interest);
				} else {
					Account.getInstance().removeLookingForInterest(interest);
				}
				AuthManager.getInstance().editAccount(ActivityNotices.this);
			}
		});
	}
}
