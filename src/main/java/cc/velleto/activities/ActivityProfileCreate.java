package cc.velleto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoFragmentActivity;
import cc.velleto.adapters.ProfileSettingsAdapter;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.interfaces.IFragmentFinishListener;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.models.ui.ProfileSettingsItem;
import cc.velleto.receivers.CheckUsernameReceiver;
import cc.velleto.receivers.ProfileCreateReceiver;
import cc.velleto.service.ProfileService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.ui.fragments.CreateProfileFragment;

/**
 * Creates a profile, or edits the one given in "velleto.profile"; the form is CreateProfileFragment.
 * While editing, header button 2 deletes the profile or, once it is pending deletion, restores it,
 * and the list below switches to another profile of the account.
 */
public class ActivityProfileCreate extends VelletoFragmentActivity implements View.OnClickListener,
		ActivityReceiverListener, IFragmentFinishListener, AdapterView.OnItemClickListener {

	private VelletoGeneralHeader header;
	private CreateProfileFragment fragment;
	private TextView deletionLabel;
	private ProfileSettingsAdapter adapter;

	/**
	 * The edited profile; null when a new one is created.
	 */
	private Profile profile;

	private ProfileCreateReceiver receiver = new ProfileCreateReceiver(this);
	private CheckUsernameReceiver checkReceiver = new CheckUsernameReceiver(this);

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityProfileCreate.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profile = getIntent().getParcelableExtra("velleto.profile");
		setContentView(profile == null ? R.layout.activity_profile_create_simple : R.layout.activity_profile_create);
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setOnClickListener(this, 1);

		Fragment existing = getSupportFragmentManager().findFragmentById(R.id.root_layout);
		fragment = existing instanceof CreateProfileFragment ? (CreateProfileFragment) existing : new CreateProfileFragment();
		fragment.setFragmentFinishedListener(this);
		if (profile != null) {
			Bundle arguments = new Bundle();
			arguments.putParcelable("velleto.profile", profile);
			if (!fragment.isAdded()) {
				fragment.setArguments(arguments);
			}

			header.setOnClickListener(this, 2);
			deletionLabel = (TextView) findViewById(R.id.deletion_label);
			showDeletion();
			findViewById(R.id.new_profile).setOnClickListener(this);

			adapter = new ProfileSettingsAdapter(this);
			for (Profile p : Account.getInstance().getProfiles()) {
				adapter.addItem(new ProfileSettingsItem(p));
			}
			ListView list = (ListView) findViewById(android.R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
		}
		if (!fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.root_layout, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(checkReceiver, checkReceiver.getIntentFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
		unregisterReceiver(checkReceiver);
	}

	/**
	 * A profile pending deletion shows the deletion label, and button 2 restores it instead.
	 */
	private void showDeletion() {
		boolean pending = profile.deletion_time > 0;
		deletionLabel.setVisibility(pending ? View.VISIBLE : View.GONE);
		header.setImageResource(pending ? R.drawable.icon_trash_from : R.drawable.icon_trash_in, 2);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_1) {
			// A new nickname is put to the server first; a free one starts the creation.
			if (profile == null && fragment.getNickname().length() > 0) {
				ProfileService.checkUsername(this, fragment.getNickname());
			} else {
				fragment.startCreateProfile();
			}
		} else if (v.getId() == R.id.title_btn_2) {
			if (profile.deletion_time > 0) {
				UserManager.getInstance().restoreUser(this, profile._username);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.delete_profile_dialog)
						.setMessage(R.string.delete_profile_text)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserManager.getInstance().deleteProfile(ActivityProfileCreate.this, profile);
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.create().show();
			}
		} else if (v.getId() == R.id.new_profile) {
			startActivity(getIntent(this));
			finish();
		}
	}

	/**
	 * Switches to the tapped profile and opens it here, or the creation form for the anonymous one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Profile chosen = ((ProfileSettingsItem) adapter.getItem(position)).getProfile();
		UserManager.getInstance().switchProfile(this, chosen._id);
		Account.getInstance().setActiveUser(chosen._id);
		Account.getInstance().setActiveProfile(chosen);
		Intent intent = getIntent(this);
		if (!chosen.isAnonimous()) {
			intent.putExtra("velleto.profile", chosen);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onReceive(Intent intent) {
		String action = intent.getAction();
		if (action.equals("checkUsername")) {
			fragment.startCreateProfile();
		} else if ((action.equals("deleteUser") || action.equals("restoreUser")) && profile != null && intent.hasExtra("velleto.profile")) {
			profile = intent.getParcelableExtra("velleto.profile");
			Account.getInstance().addProfile(profile);
			showDeletion();
		}
	}

	@Override
	public void onFragmentFinished(Fragment fragment) {
		finish();
	}
}
