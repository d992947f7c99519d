package cc.velleto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.receivers.SplashScreenReceiver;
import cc.velleto.utils.VelletoPreferences;

/**
 * Splash screen that waits 2000 ms, then opens ActivityTabs on the stream screen and closes
 * itself.
 */
public class ActivitySplashScreen extends VelletoActivity implements
		ActivityReceiverListener {


	/**
	 * Registered in onStart and unregistered in onStop, so it receives broadcasts only while the
	 * splash is visible.
	 */
	private SplashScreenReceiver receiver = new SplashScreenReceiver(this);
	private final Handler handler = new Handler();

	/**
	 * Opens ActivityTabs on the stream screen and closes the splash.
	 */
	private final Runnable openTabs = new Runnable() {
		@Override
		public void run() {

			Intent intent = ActivityTabs.getIntent(ActivitySplashScreen.this);
			// The receiving side must use exactly these key and value strings.
			intent.putExtra("velleto.screen.type", "velleto.screen.stream");
			intent.putExtra("velleto.isappstart", true);

			startActivity(intent);
			finish();

		}
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        TextView text = (TextView) findViewById(R.id.splash_text);
        text.setTypeface(VelletoPreferences.getInstance(ActivitySplashScreen.this)
                .getTypefaceNormal());
        int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        ImageView logo = (ImageView) findViewById(R.id.splash_logo);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)logo.getLayoutParams();
        // The logo's top margin is one fifth of the display height; for example, a 1920 px display
        // gives 384 px. The cast assumes a RelativeLayout parent.
        params.setMargins(0, height / 5, 0, 0);
        logo.setLayoutParams(params);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(receiver, receiver.getIntentFilter());

        // Runs once per onStart and is dropped in onStop. finish() keeps the splash out of the back
        // stack, so Back from the tabs does not return here.
        handler.postDelayed(openTabs, 2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(openTabs);
		unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Intent data) {
		// Signed in: the tabs open at once instead of after the rest of the 2000 ms.
		if (data.getAction().equals("auth") && !isFinishing()) {
			handler.removeCallbacks(openTabs);
			openTabs.run();
		}
	}
}
