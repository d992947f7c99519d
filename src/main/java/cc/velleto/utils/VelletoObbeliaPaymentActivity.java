/*
 * Base for payment screens that points ContextHolder at itself while it is created or resumed, and
 * registers the ErrorManager receivers only between onResume and onPause.
 */
package cc.velleto.utils;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import cc.velleto.ContextHolder;
import cc.velleto.manager.ErrorManager;

import com.obbelia.android.PaymentActivity;

public class VelletoObbeliaPaymentActivity extends PaymentActivity {
	
	protected TextView activity_title;
	
	protected final String TAG = "VelletoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "on create");
		super.onCreate(savedInstanceState);
		ContextHolder.getInstance().setCurrentActivity(this);
		ContextHolder.getInstance().setContext(this);
	    // Android accepts window features only before a content view is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window window = getWindow();
	    window.setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ContextHolder.getInstance().setCurrentActivity(this);
		ContextHolder.getInstance().setContext(this);
		ErrorManager.getInstance().registerReceivers(this);
		Log.i(TAG, "on resume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Between this pause and the next resume, code that reads ContextHolder finds no current
		// activity or context.
		ContextHolder.getInstance().setCurrentActivity(null);
		ContextHolder.getInstance().setContext(null);
		// Unregistering here balances the registration in onResume, so the receivers stay
		// registered only while this screen is in the foreground.
		ErrorManager.getInstance().unregisterReceivers(this);
		Log.i(TAG, "on pause");
	}

}
