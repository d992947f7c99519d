package com.sugree.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.velleto.service.SocialService;
import cc.velleto.utils.VelletoPreferences;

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
		VelletoPreferences settings = VelletoPreferences.getInstance(this);
		settings.setTwitterAccessToken("stand-in-" + UUID.randomUUID());
		settings.setTwitterSecretToken(UUID.randomUUID().toString());
		settings.save();
		SocialService.fetchFriendList(getApplicationContext(), "velleto.message.social.sharer.twitter");
		setResult(RESULT_OK);
		finish();
	}
}
