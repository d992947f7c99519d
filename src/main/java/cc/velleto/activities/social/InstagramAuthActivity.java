/*
 * Runs Instagram's token login inside a WebView placed below a titled header. onCreate builds an
 * authorization URL from the constants and the account's client id, asking for a token response,
 * and loads it. FbWebViewClient watches navigations for the redirect URL that carries the token.
 * On a match it stores the token in preferences, hides the spinner and finishes. Any other URL is
 * loaded normally in the view.
 */
package cc.velleto.activities.social;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import cc.velleto.models.ui.Account;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.VelletoPreferences;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Displays the authentication dialog for the Instagram
 * 
 */
public class InstagramAuthActivity extends VelletoActivity {

	/**
	 * Static constant that hides the base class's instance TAG, so references to TAG in this class
	 * get this value.
	 */
	public static final String TAG = "instagram_auth_activity";
	private Context context;
	private VelletoPreferences settings;
	private LinearLayout root_layout;
	private VelletoGeneralHeader header;

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, InstagramAuthActivity.class);
		return intent;
	}

	static final String DISPLAY_STRING = "touch";
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private String mUrl;

	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	private String access_token;
	private long expires_in;


	private Facebook.DialogListener listener = new Facebook.DialogListener() {

		public void onComplete(Bundle values) {
			CookieSyncManager.getInstance().sync();

			// Handle a successful login
			access_token = values.getString(Facebook.TOKEN);
			setAccessExpiresIn(values.getString(Facebook.EXPIRES));

			settings.setFacebookToken(access_token);
			settings.save();

			if (isSessionValid()) {
				Log.d("Facebook-authorize", "Login Success! expires=" + expires_in);
				mSpinner.hide();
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

		root_layout = new LinearLayout(context);
		root_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		header = new VelletoGeneralHeader(context);
		header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		header.setTitleText(getString(R.string.instagram));
		root_layout.addView(header);

		settings = VelletoPreferences.getInstance(context);

		// Each parameter is appended as "&name=value" after INSTAGRAM_AUTH_URL without encoding.
		// The scope uses '+' as its space, giving "scope=comments+relationships". The token
		// response type makes Instagram return the token inside the redirect URL, which the web
		// client parses.
		mUrl = new StringBuffer().append(SocialConstants.INSTAGRAM_AUTH_URL).append("&")
				.append(SocialConstants.INSTAGRAM_AUTH_URL_CLIEND_ID_PARAM).append("=")
				.append(Account.getInstance().getInstagramClientId()).append("&")
				.append(SocialConstants.INSTAGRAM_AUTH_URL_REDIRECT_URL_PARAM).append("=")
				.append(SocialConstants.INSTAGRAM_REDIRECT_URL).append("&")
				.append(SocialConstants.INSTAGRAM_AUTH_URL_RESPONSE_TYPE_PARAM).append("=")
				.append(SocialConstants.INSTAGRAM_AUTH_URL_RESPONSE_TYPE_VALUE_TOKEN)
				.append("&").append("scope").append("=")
				.append("comments+relationships")
				.toString();

		this.mListener = listener;

		// Must exist before setUpWebView, since onPageStarted shows it as soon as the first load
		// begins.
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
		// The client is set before loadUrl so that redirects from the first page are already
		// caught.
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
			
			// A match needs both the redirect prefix and the access_token text. For example,
			// REDIRECT#access_token=abc123 yields "abc123": everything after "access_token=" up to
			// the end of the URL is kept, including any text that follows.
			if (url.startsWith(SocialConstants.INSTAGRAM_REDIRECT_URL) && url.contains("access_token")){
				int index = url.indexOf("access_token=") + "access_token=".length();
				String access_token = url.substring(index);
				if (access_token!=null){
					settings.setInstagramAccessToken(access_token);
					settings.save();
					// Finishing without setResult leaves the caller with the default
					// RESULT_CANCELED.
					if (mSpinner != null && mSpinner.isShowing())
						mSpinner.dismiss();
					finish();
					return true;
				}
		
			}
			// Otherwise false, so the WebView goes on loading the URL.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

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
			// Any exception from dismissing is ignored, so a page finishing cannot crash the
			// activity.
			try {
				if (mSpinner != null && mSpinner.isShowing())
					mSpinner.dismiss();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * True for a present token whose expiry is unset (0) or still in the future.
	 */
	public boolean isSessionValid() {
		return (access_token != null)
				&& ((expires_in == 0) || (System.currentTimeMillis() < expires_in));
	}

	/**
	 * For example, "3600" sets expiry to now + 3,600,000 ms. A null or "0" value leaves it at 0,
	 * meaning no expiry. The 1000L keeps the arithmetic in long, avoiding int overflow.
	 */
	public void setAccessExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			setAccessExpires(System.currentTimeMillis() + Integer.parseInt(expiresIn) * 1000L);
		}
	}

	public void setAccessExpires(long time) {
		this.expires_in = time;
	}
}
