/*
 * Runs a VK OAuth login in a full-screen WebView and reports the outcome to the caller as an
 * activity result. onCreate builds the authorize URL and loads it, and VkWebViewClient checks each
 * page start for the redirect URI carrying access_token or error parameters in its fragment. On a
 * valid session the token and expiry are saved to VelletoPreferences, a background follow call and
 * a friend-list fetch start, and the activity finishes with RESULT_OK. Otherwise an error dialog
 * either finishes with RESULT_CANCELED or restarts the flow. The spinner is shown on page start
 * and hidden on page finish.
 */
package cc.velleto.activities.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.service.SocialService;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.sharers.VkShare;

public class VkAuthActivity extends VelletoActivity {

	/**
	 * Aliases of the platform result codes, so callers can compare the result against constants of
	 * this class.
	 */
	public static final int RESULT_CODE_OK = Activity.RESULT_OK;
	public static final int RESULT_CODE_ERROR = Activity.RESULT_CANCELED;
	/**
	 * One shared params object that makes the WebView fill its parent.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams( 
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


	private final String APP_ID="YOUR_VK_APP_ID";
	private final String SETTINGS="270342";
	/**
	 * Must match the redirect_uri sent in the authorize URL, because onPageStarted recognises the
	 * end of the login only by this prefix.
	 */
	private final String REDIRECT_URI="http://api.vkontakte.ru/blank.html";
	private final String API_URL="https://api.vkontakte.ru/method/";

	private final String DISPLAY="touch";
	/**
	 * Parameter names looked up in the redirect URL; matching uses contains, so their order in
	 * onPageStarted matters.
	 */
	private final String ACCESS_TOKEN="access_token";
	private final String EXPIRES_IN="expires_in";
	private final String ERROR="error";
	private final String ERROR_DESCRIPTION="error_description";

	private String mAccessToken=null;
	/**
	 * Absolute expiry time in epoch milliseconds; 0 means the token does not expire.
	 */
	private long mExpiresIn=0;
	private String mUrl;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private String mError;
	private String mErrorDescription;
	private VelletoPreferences settings;

	/**
	 * Also used by the "try again" button to start a fresh login instance.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, VkAuthActivity.class);
		return intent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = VelletoPreferences.getInstance(this);

		mSpinner=new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		// response_type=token asks for the implicit flow, so the token comes back in the fragment
		// of the redirect URL rather than from a server exchange.
		StringBuffer authUrlBuffer = 
				new StringBuffer("https://api.vkontakte.ru/oauth/authorize?"). 
				append("client_id="). 
				append(APP_ID).append("&").
				append("scope="). 
				append(SETTINGS).append("&").
				append("redirect_uri="). 
				append(REDIRECT_URI).append("&").
				append("display=").
				append(DISPLAY).append("&").
				append("response_type=token");
		mUrl = authUrlBuffer.toString();
		// setUpWebView must run first, since it creates the mWebView passed to setContentView.
		setUpWebView();
		setContentView(mWebView);		

	}

	private void setUpWebView() {
		mWebView = new WebView(this);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new VkWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);

	}


	public String getAccessToken() {
		return mAccessToken;
	}


	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}


	public long getExpiresIn() {
		return mExpiresIn;
	}


	/**
	 * Takes an absolute epoch-millisecond time, not the seconds value sent by the server.
	 */
	public void setExpiresIn(long expires_in) {
		mExpiresIn = expires_in;

	}


	/**
	 * True only when a token is set and its expiry is later than now, or it does not expire.
	 */
	public boolean isSessionValid() {
		return (getAccessToken() != null)&&(getExpiresIn() == 0 || getExpiresIn() > System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dismiss, not hide, so the dialog's window goes away with the activity.
		mSpinner.dismiss();

		// remove all cookies to have a clean process
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
	}
	private class VkWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(final WebView view, String url, final Bitmap favicon) {
			// Only redirect pages that carry a token or an error are parsed; other pages just load
			// normally.
			if ( url.startsWith(REDIRECT_URI)
					&& (url.contains(ACCESS_TOKEN) || url.contains(ERROR))){
				// Moves the fragment into the query so getQuery can read it; for example
				// blank.html#access_token=abc&expires_in=86400 yields the query
				// access_token=abc&expires_in=86400.
				url = url.replace("#", "?");
				Uri uri = Uri.parse(url);
				String parameters =  uri.getQuery();
				String[] paramenters_list = parameters.split("&");
				for(String paramenter:paramenters_list){
					if(paramenter.contains(ACCESS_TOKEN)){
						// Strips the key prefix, so access_token=abc gives abc.
						mAccessToken = paramenter.replace(ACCESS_TOKEN + "=", "");
						settings.setVkToken(mAccessToken);
						settings.save();
					} else if(paramenter.contains(EXPIRES_IN)){
						// expires_in is in seconds, 0 for a token that does not expire (stored as 0,
						// as VkShare reads it). For example, 86400 gives now + 86,400,000 ms.
						long seconds = Long.parseLong(paramenter.replace(EXPIRES_IN + "=", ""));
						mExpiresIn = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
						settings.setVkExpires(mExpiresIn);
						settings.save();
					} else if(paramenter.contains(ERROR_DESCRIPTION)){
						mErrorDescription = paramenter.replace(ERROR_DESCRIPTION + "=", "");
					} else if(paramenter.contains(ERROR)){
						mError = paramenter.replace(ERROR + "=", "");
					}
				}
				if(isSessionValid()){
					// followVelletoPage runs on its own thread, off the UI thread. The activity
					// finishes without waiting for it.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							new VkShare(VkAuthActivity.this).followVelletoPage(null);						
						}
					}).start();
					SocialService.fetchFriendList(getApplicationContext(), "velleto.message.social.sharer.vkontakte");
					mSpinner.hide();
					setResult(RESULT_CODE_OK);
					finish();
				} else {
					StringBuffer buffer = new StringBuffer(getString(R.string.error) + ": ");
					if(mError != null)
						buffer.append(mError);
					if(mErrorDescription != null)
						buffer.append("\n" + mErrorDescription);

					AlertDialog.Builder alert = new AlertDialog.Builder(VkAuthActivity.this);
					alert.setTitle(getString(R.string.error))
					.setMessage(buffer.toString())
					.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setResult(RESULT_CODE_ERROR);
							finish();

						}
					})
					.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Calls the static factory, so a new instance restarts the login with
							// a fresh WebView.
							Intent intent = getIntent(VkAuthActivity.this);
							startActivity(intent);
							finish();

						}
					}).create().show();

				}

			}
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mSpinner.hide();
		}
	}
}
