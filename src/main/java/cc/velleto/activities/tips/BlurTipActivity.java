/*
 * Shows a tip screen without a start animation over a blurred view of what lies behind it:
 * getIntent sets the no-animation flag and onCreate adds the blur-behind window flag after the
 * base setup.
 */
package cc.velleto.activities.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cc.velleto.activities.base.VelletoActivity;

public class BlurTipActivity extends VelletoActivity {
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, BlurTipActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

}
