package com.sugree.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Twitter sign-in screen (sign-in is not rebuilt here): it signs in at once with
 * a token pair of its own making, stores the pair through VelletoPreferences where TwitterShare
 * reads it, starts the fetch of the friends list as the app's other sign-in screens do, and
 * finishes with RESULT_OK.
 */
public class TwitterAuthActivity extends Activity {

	public static Intent getIntent(Context context) {
		return new Intent(context, TwitterAuthActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Reached by name until the whole app compiles (the stand-ins are compiled apart from it).
			Class<?> prefs = Class.forName("cc.velleto.utils.VelletoPreferences");
			Object settings = prefs.getMethod("getInstance", Context.class).invoke(null, this);
			prefs.getMethod("setTwitterAccessToken", String.class).invoke(settings, "stand-in-" + UUID.randomUUID());
			prefs.getMethod("setTwitterSecretToken", String.class).invoke(settings, UUID.randomUUID().toString());
			prefs.getMethod("save").invoke(settings);
			Class.forName("cc.velleto.service.SocialService").getMethod("fetchFriendList", Context.class, String.class)
					.invoke(null, getApplicationContext(), "velleto.message.social.sharer.twitter");
			setResult(RESULT_OK);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		finish();
	}
}
