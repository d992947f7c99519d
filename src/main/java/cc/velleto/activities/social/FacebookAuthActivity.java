/*
 * Runs the Facebook OAuth login inside an embedded WebView placed under a titled header. onCreate
 * assembles the authorization URL from the permission list and fixed parameters, then loads it.
 * FbWebViewClient intercepts each navigation: the success redirect is parsed and handed to the
 * dialog listener, and cancel or error results are routed to it too. On success the listener
 * stores the token, starts a friend-list fetch and an invite share, and finishes with RESULT_OK if
 * the token is still valid.
 */
package cc.velleto.activities.social;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.SocialConstants;
import cc.velleto.models.SharedObject;
import cc.velleto.service.SocialService;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.VelletoPreferences;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

/**
 * Displays the authentication dialog for the Facebook
 * 
 */
public class FacebookAuthActivity extends VelletoActivity {

	/**
	 * Static constant that hides the base class's instance TAG, so references to TAG within this
	 * class use this value.
	 */
	public static final String TAG = "facebook_auth_activity";
	private Context context;
	private VelletoPreferences settings;
	private LinearLayout root_layout;
	private VelletoGeneralHeader header;

	/**
	 * Explicit intent for launching this activity; on success the activity reports RESULT_OK to
	 * its caller.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, FacebookAuthActivity.class);
		return intent;
	}

	static final String DISPLAY_STRING = "touch";
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private String mUrl;

	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * Filled only by the listener from the redirect bundle.
	 */
	private String access_token;
	/**
	 * Absolute expiry time in epoch milliseconds; 0 means no expiry is known, and isSessionValid
	 * treats that as never expiring.
	 */
	private long expires_in;

	/**
	 * Query parameters collected in onCreate and encoded into mUrl.
	 */
	private Bundle parameters = new Bundle();

	/**
	 * Only onComplete acts on its result; the error and cancel callbacks just log, leaving the
	 * activity open on its current page.
	 */
	private Facebook.DialogListener listener = new Facebook.DialogListener() {

		public void onComplete(Bundle values) {
			CookieSyncManager.getInstance().sync();

			// Handle a successful login
			access_token = values.getString(Facebook.TOKEN);
			// For example, an expires value of "3600" yields now + 3,600,000 ms.
			setAccessExpiresIn(values.getString(Facebook.EXPIRES));

			// The token is persisted before the validity check, so it is saved even if the check
			// below fails.
			settings.setFacebookToken(access_token);
			settings.save();

			SocialService.fetchFriendList(getApplicationContext(),
					"velleto.message.social.sharer.facebook");

			SocialService.startShare(
					context,
					SharedObject
							.createInviteObject(context
									.getString(R.string.vk_share_connected_message)),
					"velleto.message.social.sharer.facebook");

			// Finishes only for a non-null, unexpired token; otherwise the activity stays open.
			if (isSessionValid()) {

				mSpinner.dismiss();

				setResult(RESULT_OK);
				finish();
			}
		}

		public void onError(DialogError error) {
			Log.d("Facebook-authorize", "Login failed: " + error);
		}

		public void onFacebookError(FacebookError error) {
			Log.d("Facebook-authorize", "Login failed: " + error);
		}

		public void onCancel() {
			Log.d("Facebook-authorize", "Login canceled");
		}
	};

	private Facebook.DialogListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The listener syncs cookies through this manager, which must exist first.
		CookieSyncManager.createInstance(context);

		root_layout = new LinearLayout(context);
		root_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		header = new VelletoGeneralHeader(context);
		header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		header.setTitleText(getString(R.string.facebook));
		root_layout.addView(header);

		settings = VelletoPreferences.getInstance(context);

		// Scope is sent only when permissions exist, joined by commas, e.g.
		// {"email","read_stream"} becomes "email,read_stream".
		if (SocialConstants.FACEBOOK_PERMISSIONS.length > 0) {
			parameters.putString("scope",
					TextUtils.join(",", SocialConstants.FACEBOOK_PERMISSIONS));
		}

		String endpoint = SocialConstants.FACEBOOK_DIALOG_BASE_URL + "oauth";
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", "fbconnect://success");
		parameters.putString("type", "user_agent");
		parameters.putString("client_id", "YOUR_FACEBOOK_APP_ID");

		if (isSessionValid()) {
			parameters.putString(Facebook.TOKEN, access_token);
		}

		// Util.encodeUrl turns the bundle into the query string appended after '?'.
		this.mUrl = endpoint + "?" + Util.encodeUrl(parameters);
		this.mListener = listener;

		// The spinner has to exist before setUpWebView, because onPageStarted shows it as soon as
		// loading begins.
		mSpinner = new ProgressDialog(context);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");

		setUpWebView();
		// The page goes under the header.
		root_layout.setOrientation(LinearLayout.VERTICAL);
		root_layout.addView(mWebView);
		setContentView(root_layout);
	}

	public void show() {
		mSpinner.show();
	}

	/**
	 * Sets up the WebView object and loads the URL of the authorization GET
	 * request
	 */
	private void setUpWebView() {
		// The client is attached before loadUrl so that the very first redirect is already
		// intercepted; JavaScript is enabled for the login page.
		mWebView = new WebView(this);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new FbWebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		mWebView.loadUrl(mUrl);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) FILL);
		mWebView.setLayoutParams(params);
	}

	/**
	 * A WebViewClient that is used to deal with the callback URL and errors
	 * during the authorization.
	 */
	private class FbWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("Facebook-WebView", "Redirect URL: " + url);
			if (url.startsWith("fbconnect://success")) {

				// The success redirect carries its result as URL parameters, parsed here into a
				// bundle.
				Bundle values = Util.parseUrl(url);

				String error = values.getString("error");
				if (error == null) {
					// Falls back to error_type when no error key is present.
					error = values.getString("error_type");
				}

				// No error means success; access_denied or OAuthAccessDeniedException counts as a
				// cancel, and any other error text becomes a FacebookError.
				if (error == null) {
					mListener.onComplete(values);
				} else if (error.equals("access_denied")
						|| error.equals("OAuthAccessDeniedException")) {
					mListener.onCancel();
				} else {
					mListener.onFacebookError(new FacebookError(error));
				}
			}

			else if (url.startsWith("fbconnect://cancel")) {
				mListener.onCancel();
			} else if (url.contains(DISPLAY_STRING)) {
				return false;
			}

			else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			// Load failures are forwarded to the listener, which only logs them.
			mListener.onError(new DialogError(description, errorCode,
					failingUrl));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.d("Facebook-WebView", "Webview loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			// Shown at every page start and dismissed in onPageFinished.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = mWebView.getTitle();
			if (title != null && title.length() > 0) {
			}
			mSpinner.dismiss();
		}

	}

	/**
	 * Valid when a token exists and either no expiry is set or the current time is before it; e.g.
	 * expires_in = now + 3,600,000 stays valid for one hour.
	 */
	public boolean isSessionValid() {
		return (access_token != null)
				&& ((expires_in == 0) || (System.currentTimeMillis() < expires_in));
	}

	/**
	 * Null or "0" leaves expires_in untouched, keeping the no-expiry meaning of 0. The 1000L makes
	 * the multiplication long, so large second counts do not overflow int. Non-numeric text makes
	 * Integer.parseInt throw.
	 */
	public void setAccessExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			setAccessExpires(System.currentTimeMillis() + Integer.parseInt(expiresIn) * 1000L);
		}
	}

	/**
	 * Takes an absolute epoch-millisecond time, not a duration.
	 */
	public void setAccessExpires(long time) {
		this.expires_in = time;
	}
}
