package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.ui.VelletoGeneralHeader;

/**
 * About screen: the application's version, copyright and support contact.
 */
public class AboutActivity extends VelletoActivity {

	public static Intent getIntent(Context context) {
		return new Intent(context, AboutActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_screen);

		VelletoGeneralHeader header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setTitleText(getString(R.string.about_velleto));

		((TextView) findViewById(R.id.version_label)).setText(VelletoApplication.version);
	}
}
