package cc.velleto.activities.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.service.SocialService;
import cc.velleto.utils.Logger;
import cc.velleto.utils.VelletoPreferences;

import java.net.URLEncoder;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Google sign-in for the contacts feed (OAuth 1 with the anonymous consumer): gets a request
 * token, shows Google's authorization page in a WebView, and on the callback exchanges the
 * verifier for the token pair that GmailShare and ContactUtils sign with. It stores the pair,
 * starts the fetch of the contacts and finishes with RESULT_OK; a failed step finishes with
 * RESULT_CANCELED.
 */
public class GmailAuthActivity extends VelletoActivity {

	private static final String SCOPE = "https://www.google.com/m8/feeds/";
	private static final String CALLBACK_URL = "http://app.example/gmail";

	private final OAuthConsumer consumer = new CommonsHttpOAuthConsumer("anonymous", "anonymous");
	private final OAuthProvider provider = new CommonsHttpOAuthProvider(
			"https://www.google.com/accounts/OAuthGetRequestToken?scope=" + URLEncoder.encode(SCOPE),
			"https://www.google.com/accounts/OAuthGetAccessToken",
			"https://www.google.com/accounts/OAuthAuthorizeToken");
	private WebView mWebView;

	public static Intent getIntent(Context context) {
		return new Intent(context, GmailAuthActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new GmailWebViewClient());
		setContentView(mWebView);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return provider.retrieveRequestToken(consumer, CALLBACK_URL);
				} catch (Exception e) {
					Logger.debug("Gmail request token: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String authUrl) {
				if (authUrl != null) {
					mWebView.loadUrl(authUrl);
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}.execute();
	}

	private class GmailWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(CALLBACK_URL))
				return false;
			final String verifier = Uri.parse(url).getQueryParameter(OAuth.OAUTH_VERIFIER);
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						provider.retrieveAccessToken(consumer, verifier);
						return true;
					} catch (Exception e) {
						Logger.debug("Gmail access token: " + e);
						return false;
					}
				}

				@Override
				protected void onPostExecute(Boolean signedIn) {
					if (signedIn) {
						VelletoPreferences settings = VelletoPreferences.getInstance(GmailAuthActivity.this);
						settings.setOauthToken(consumer.getToken());
						settings.setOauthTokenSecret(consumer.getTokenSecret());
						SocialService.fetchFriendList(getApplicationContext(), "velleto.message.social.sharer.gmail");
					}
					setResult(signedIn ? RESULT_OK : RESULT_CANCELED);
					finish();
				}
			}.execute();
			return true;
		}
	}
}
