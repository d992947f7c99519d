/*
 * Runs a carrier-billing purchase as a stack of managed dialogs over a translucent window: a
 * progress dialog while service data loads, then a price, terms, confirmation or offers dialog,
 * then a pending or failed message, with a widget-based flow used instead when the service asks
 * for it or the fetch fails. Fetch results arrive through the ResponseListener callbacks
 * (onSuccess, onFailure, onError) and payment results through the PendingPaymentListener callbacks
 * (onPayment, onPendingPayments), and each callback decides which numbered dialog to show next.
 * Fetch and payment state is carried across recreation in two ways: the requester, the current
 * message and the offers travel through onRetainNonConfigurationInstance, and plain fields and the
 * service config go through the saved-instance Bundle. Package-level static helpers let separate
 * listener classes trigger payment acceptance, cancellation, dialog updates and preference saves.
 */
package com.obbelia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelia.android.lib.model.BillingModelBuilder;
import com.obbelia.android.lib.model.Offer;
import com.obbelia.android.lib.model.OfferAdapter;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.ServiceInfo;
import com.obbelia.android.lib.model.ResponseListener;
import com.obbelia.android.lib.model.ServiceRequester;
import com.obbelia.android.lib.model.ServiceConfig;
import com.obbelia.android.lib.model.PendingPayments;
import com.obbelia.android.lib.model.Widget;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that hosts the whole purchase flow and also receives the fetch and payment callbacks.
 * The caller passes product and service details as the EXTRA_* intent extras, and gets back the
 * RESULT_* extras through setResult before the activity finishes.
 */
public class ObbeliaActivity extends Activity implements PendingPaymentListener, ResponseListener {
	public static final String EXTRA_PRODUCT_NAME = "com.obbelia.android.extra.PRODUCT_NAME";
	public static final String EXTRA_SERVICE_ID = "com.obbelia.android.extra.SERVICE_ID";
	public static final String EXTRA_APP_SECRET = "com.obbelia.android.extra.APP_SECRET";
	public static final String EXTRA_PRODUCT_TYPE = "com.obbelia.android.extra.PRODUCT_TYPE";
	public static final String EXTRA_SKU = "com.obbelia.android.extra.PRODUCT_ID";
	public static final String EXTRA_DISPLAY_STRING = "com.obbelia.android.extra.DISPLAY_STRING";
	public static final String EXTRA_ICON_RESOURCE_ID = "com.obbelia.android.extra.LOGO_RESOURCE_ID";
	public static final String EXTRA_CREDITS_MULT = "com.obbelia.android.extra.CREDITS_MULT";
	public static final String RESULT_USER_ID = "com.obbelia.android.result.USER_ID";
	public static final String RESULT_PRODUCT_NAME = "com.obbelia.android.result.PRODUCT_NAME";
	public static final String RESULT_SKU = "com.obbelia.android.result.SKU";
	public static final String RESULT_CREDIT_NAME = "com.obbelia.android.result.CREDIT_NAME";
	public static final String RESULT_CREDIT_AMOUNT = "com.obbelia.android.result.CREDIT_AMOUNT";
	public static final String RESULT_SERVICE_ID = "com.obbelia.android.result.SERVICE_ID";
	public static final String RESULT_PAYMENT_CODE = "com.obbelia.android.result.PAYMENT_CODE";
	public static final String RESULT_PRICE_AMOUNT = "com.obbelia.android.result.PRICE_AMOUNT";
	public static final String RESULT_PRICE_CURRENCY = "com.obbelia.android.result.PRICE_CURRENCY";
	public static final String RESULT_MESSAGEID = "com.obbelia.android.result.MESSAGEID";
	public static final String RESULT_BILLINGSTATUS = "com.obbelia.android.result.BILLINGSTATUS";
	/**
	 * Every dialog built in onCreateDialog gets this shared listener, and onKeyDown consults it
	 * first, so the activity and its dialogs filter keys the same way.
	 */
	final static DialogInterface.OnKeyListener keyListener = new KeyFilter();

	/**
	 * Prompt state from onError. It is rebuilt from the saved Bundle on recreation, and dialog 11
	 * is only built while it is non-null.
	 */
	PromptDialog dcbDialog;
	ServiceRequester service;
	String serviceId;
	String appSecret;
	String productName;
	int productType;
	private String sku;
	private double creditsMultiplier;
	/**
	 * The payment message currently in flight. acceptPayment and startWidgetPayment set it,
	 * cancelActivePayment cancels it, and it is handed to the next instance on configuration
	 * change.
	 */
	BillingModel message = null;
	ServiceConfig serviceConfig;
	/**
	 * Index into serviceConfig's price list for the chosen credit package. It is 0 unless the
	 * service sells virtual credits, in which case onSuccess sets it to the second-to-last entry.
	 */
	int creditPriceIndex = 0;
	/**
	 * True while the service fetch is running. onDestroy reads it to drop the processing dialog,
	 * and both fetch callbacks reset it to false.
	 */
	volatile boolean fetching = false;
	/**
	 * Error code of the failed fetch that led to the widget flow; dialog 13 is built with it, and
	 * a successful fetch resets it to 0.
	 */
	private int fetchingErrorCode = 0;
	/**
	 * The offers dialog last created or prepared, kept so onPendingPayments can fill it in place
	 * instead of creating another.
	 */
	private Dialog offersDialog = null;
	/**
	 * Set once the cancel status has been reported or a cancel request has been sent, so
	 * cancelPayment reports status 0 at most once.
	 */
	boolean cancelled = false;
	private ServiceConnection serviceConnection = new ServiceConnectionHandler(this);
	ObbeliaService obbeliaService;
	private View.OnClickListener paymentClickListener = new ConfirmationClickListener(
			this);
	private View.OnClickListener dialogClickListener = new PaymentDialogClickListener(this);
	/**
	 * Parameter-input settings used by dialogs 9 and 10. They are written elsewhere in the package
	 * and saved in the Bundle only while serviceConfig is non-null.
	 */
	String inputParam;
	private String inputLabel;
	String inputPattern;
	private String inputErrorLabel;
	private String inputDisplayError;
	boolean inputRemember;
	private int inputType;
	/**
	 * Follow-up texts for the processing dialog; dialog 2 starts with the "processing1" string,
	 * and these two hold "processing2" and "processing3".
	 */
	String[] processingMessages;
	/**
	 * Created in onCreate on the UI thread, so delayed dialog updates run on that thread.
	 */
	private Handler handler;
	private DialogFactory dialogFactory;

	/**
	 * Lets other package classes, such as the delayed updater, schedule the next step through the
	 * private dismissDialogDelayed.
	 */
	static void scheduleDialogUpdate(ObbeliaActivity activity, Dialog dialog, int step) {
		activity.dismissDialogDelayed(dialog, step);
	}

	/**
	 * Stores the phone number together with the current subscriber id, so dialog 9 can later
	 * prefill the number only when the same SIM is still present.
	 */
	static void savePhoneNumber(ObbeliaActivity activity, String phoneNumber) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("Obbelia", Context.MODE_PRIVATE).edit();
		editor.putString("com.obbelia.android.preference.PHONE_NUMBER", phoneNumber);
		editor.putString("com.obbelia.android.preference.SUBSCRIBER_ID",
				DeviceInfo.getSubscriberId(activity.getApplicationContext()));
		EditorCompat.applyChanges(editor);
	}

	static void saveInputValue(ObbeliaActivity activity, String param, String value) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("Obbelia", Context.MODE_PRIVATE).edit();
		// The key is the prefix with the parameter name appended directly, with no separator;
		// onPrepareDialog reads back the same concatenation, so both must stay in step.
		editor.putString("com.obbelia.android.preferences" + param, value);
		EditorCompat.applyChanges(editor);
	}

	/**
	 * Builds the payment message from the selected price index, the subscriber id and the product,
	 * then sends it through the bound service. Analytics is updated after that.
	 */
	static void acceptPayment(ObbeliaActivity activity) {
		BillingModelBuilder builder = new BillingModelBuilder(activity.serviceConfig);
		builder.setPriceIndex(activity.creditPriceIndex);
		builder.setUserId(DeviceInfo.getSubscriberId(activity));
		builder.setProduct(activity.productName, activity.productType);
		// The message is stored on the activity before it is sent, so a later cancel request and a
		// configuration change both see it.
		activity.message = builder.build();
		activity.obbeliaService.sendMessage(activity.message);

		SessionStatistics.addParam("currency", activity.message.getPriceCurrency());
		SessionStatistics.addParam("user id", activity.message.getUserId());
		SessionStatistics.addParam("virtual credits",
				Boolean.toString(activity.serviceConfig.isVirtualCreditSales()));

		// A non-zero double opt-in value on the message is reported as "true".
		String doubleOptIn = Boolean.toString(activity.message.getDoubleOptIn() != 0);
		MccMnc mm = DeviceInfo.getMccMnc(activity);
		String mcc = Integer.toString(mm.mcc);
		String mnc = Integer.toString(mm.mnc);

		Map<String, String> params = activity.buildEventParams();
		params.put("Double opt-in", doubleOptIn);
		params.put("mcc", mcc);
		params.put("mnc", mnc);
		Analytics.trackEventWith("Payment accepted", params);
	}

	/**
	 * If a message has been sent and the service is bound, the cancel goes through the service and
	 * the result arrives later. Otherwise the flow is cancelled at once, and the offers dialog is
	 * skipped.
	 */
	static void cancelActivePayment(ObbeliaActivity activity) {
		if (activity.message != null && activity.obbeliaService != null) {
			// Set before cancelMessage so that a later cancelPayment does not report the cancel
			// status a second time.
			activity.cancelled = true;
			activity.obbeliaService.cancelMessage(activity.message);
		} else {
			activity.cancelPayment(true);
		}
	}

	/**
	 * Uses -1 as the dismiss id, unlike dialog 4, which passes 3.
	 */
	static Dialog createDefaultPriceDialog(ObbeliaActivity activity) {
		return activity.createPriceDialog(-1);
	}

	/**
	 * dialogFactory is created in onCreate, so this only works after that, and it affects only
	 * dialogs built from then on.
	 */
	public final void enableReverseButtonOrder() {
		this.dialogFactory.setFeature("DialogFactory.FEATURE_REVERSE_BUTTON_ORDER", "true");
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
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created translucent and without
		// a title bar.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xc1000000));
		super.onCreate(savedInstanceState);

		Analytics.pauseTracking();
		Analytics.resumeTracking();
		Analytics.startTracking(this);

		ResourceLoader.restoreTranslationVersion(this);

		DeviceInfo.initDevice(this);

		// build processing message array
		processingMessages = new String[] {
				ResourceLoader.getString(this, "processing2"), ResourceLoader.getString(this, "processing3") };

		// Every dialog id is built through this factory, so it must exist before showDialog(0) at
		// the end of this method.
		dialogFactory = new DialogFactory(this);



		try {
			// Created on the main thread, so dismissDialogDelayed later posts its updates to the
			// UI thread.
			handler = new Handler();

			productName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
			productType = getIntent().getIntExtra(EXTRA_PRODUCT_TYPE, 0);
			sku = getIntent().getStringExtra(EXTRA_SKU);
			creditsMultiplier = getIntent().getDoubleExtra(EXTRA_CREDITS_MULT,1.0);

			// Recreation path: restores the fetch state, ids, service config, selected price and
			// input settings. Missing keys fall back to false, 0 or null.
			if (savedInstanceState != null) {
				fetching = savedInstanceState.getBoolean("com.obbelia.android.key.FETCHING");
				fetchingErrorCode = savedInstanceState.getInt("com.obbelia.android.key.FETCHING_ERROR_CODE", 0);
				serviceId = savedInstanceState.getString(EXTRA_SERVICE_ID);
				appSecret = savedInstanceState.getString(EXTRA_APP_SECRET);
				Bundle savedService = savedInstanceState
						.getBundle("com.obbelia.android.bundle.SERVICE");
				// If no service bundle was saved, serviceConfig stays null, and later code that
				// reads it relies on a new fetch to fill it.
				if (savedService != null)
					this.serviceConfig = new ServiceConfig(this, savedService);

				creditPriceIndex = savedInstanceState.getInt("com.obbelia.android.key.CREDIT_PRICE_INDEX");
				inputParam = savedInstanceState.getString("com.obbelia.android.key.INPUT_PARAM");
				inputLabel = savedInstanceState.getString("com.obbelia.android.key.INPUT_LABEL");
				inputPattern = savedInstanceState.getString("com.obbelia.android.key.INPUT_PATTERN");
				inputErrorLabel = savedInstanceState.getString("com.obbelia.android.key.INPUT_ERRORLABEL");
				inputDisplayError = savedInstanceState.getString("com.obbelia.android.key.INPUT_DISPLAYERROR");
				inputRemember = savedInstanceState.getBoolean("com.obbelia.android.key.INPUT_REMEMBER");
				inputType = savedInstanceState.getInt("com.obbelia.android.key.INPUT_TYPE");
				// Restores a prompt that was open before recreation, so onPrepareDialog for id 11
				// can show it again.
				Bundle savedDcbDialog = savedInstanceState.getBundle("com.obbelia.android.bundle.DCB_DIALOG");
				if (savedDcbDialog != null)
					dcbDialog = new PromptDialog(savedDcbDialog);
			}

			// log product info to statistics
			SessionStatistics.addParam("product name", productName);
			SessionStatistics
					.addParam("product type", Integer.toString(productType));
			SessionStatistics.addParam("sku", sku);
			SessionStatistics.addParam("multiplier",
					Double.toString(creditsMultiplier));

			// get service and data
			Intent i = new Intent(this, ObbeliaService.class);
			// The connection handler receives the bound service; payment actions such as
			// acceptPayment need obbeliaService to be set first.
			this.bindService(i, this.serviceConnection,
					Context.BIND_AUTO_CREATE);

			// After a configuration change, the previous instance hands over its requester,
			// message and offers through onRetainNonConfigurationInstance.
			Object lastInstance = getLastNonConfigurationInstance();

			if (lastInstance != null && lastInstance instanceof PaymentBundle) {
				PaymentBundle transferData = (PaymentBundle) lastInstance;
				String sessionInfo = "serviceFetcher null? " + (transferData.session == null);
				String paymentInfo = "message null? " + (transferData.payment == null);
				if (transferData.session != null) {
					service = transferData.session;
					// The retained requester still points at the destroyed activity (onDestroy
					// cleared it), so it is pointed at this instance to get its callbacks.
					service.setListener(this);
				}
				message = transferData.payment;
				// Offers are copied into the restored serviceConfig only when the retained array
				// has at least one entry.
				if (transferData.offers != null && transferData.offers.length != 0)
					serviceConfig.setOffers(transferData.offers);
			}
			else {
				// Fresh start with no retained data: the ids come from the intent, and they
				// replace any values restored from the Bundle above.
				fetching = false;
				this.serviceId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
				this.appSecret = getIntent().getStringExtra(EXTRA_APP_SECRET);
			}
		} catch (Exception e) {
			// Any setup error ends the flow through onPayment with the current message, which may
			// still be null at this point.
			DebugLog.reportException(e);
			onPayment(message);
		}
		
		// HttpFetcher requires the user agent
		HttpFetcher.userAgent = (new WebView(this)).getSettings().getUserAgentString();

		// Shows the loading dialog (id 0). It stays up until a fetch callback removes it.
		showDialog(0);
	}

	/**
	 * Creates a new requester tagged with the sku and listening to this activity. It returns false
	 * only when neither the intent nor the bundled config supplies both a service id and an app
	 * secret.
	 */
	protected final boolean initService() {
		this.service = new ServiceRequester();
		this.service.setSource(sku);
		this.service.setListener(this);
		
		// If either value is missing, both are taken from the bundled ServiceConfig, even when the
		// other value came from the intent.
		if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(appSecret)) {
			com.obbelia.android.ServiceConfig c = com.obbelia.android.ServiceConfig.load();
			if (c == null) {
				DebugLog.error("No valid serviceId/appsecret found in bundled res or intent extras");
				return false;
			}
			else {
				this.serviceId = c.serviceId;
				this.appSecret = c.appSecret;
			}
		}
		return true;
	}

	/**
	 * Returning false stops the search key from opening search over the payment dialogs.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * When the shared filter consumes a key, the default Activity handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyListener.onKey(null, keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/**
	 * The whole body is wrapped in a try block, so a failure in cleanup still lets super.onDestroy
	 * run.
	 */
	@Override
	protected void onDestroy() {
		try {
			final boolean finishing = isFinishing();
			// The requester and analytics are released only for a real finish, not for a
			// configuration change, because a configuration change hands the requester to the next
			// instance.
			if (finishing) {
				releaseService();
				Analytics.stopTracking(this);
			}

			// Pending payments are saved on every destroy, and the status update service is
			// scheduled when at least one is still pending, so results can be picked up after the
			// activity is gone.
			PendingPayments statusUpdater = new PendingPayments(
					this);
			statusUpdater.saveAll();
			if (statusUpdater.getPendingCount() > 0)
				StatusUpdateService.schedule(this);

			unbindService(this.serviceConnection);

			// Clearing the listener stops late fetch callbacks from reaching this destroyed
			// instance.
			if (this.service != null) {
				this.service.setListener((ResponseListener) null);
				if (fetching)
					removeDialog(2);
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
		super.onDestroy();
	}

	/**
	 * Packs the requester, message and current offers (or null offers when there is no config) for
	 * the instance that onCreate will restore.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		PaymentBundle data = new PaymentBundle(this.service,
				this.message, this.serviceConfig != null ? this.serviceConfig.getOffers() : null);
		return data;
	}

	/**
	 * Builds the dialog for each id: 0 loading, 1 payment, 2 processing, 3 terms, 4 price legal, 5
	 * credit choice, 6 confirmation, 7 pending, 8 failed, 9 parameter input, 10 input error, 11
	 * prompt, 12 offers, 13 widget. Any id that yields no dialog falls back to the base class.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The loading dialog can be cancelled; FetchCancelListener handles a cancel during the
		// fetch.
		if (id == 0) {
			dialog = dialogFactory.createProgressDialog(ResourceLoader
					.getString(this, "loading"));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new FetchCancelListener(this));
		} else if (id == 1) {
			// The footer feature is set on the factory before the payment dialog is built, so that
			// dialog picks it up. This needs serviceConfig, so id 1 is only shown after a
			// successful fetch.
			dialogFactory.setFeature("DialogFactory.FEATURE_FOOTER_TEXT",
					this.serviceConfig.getFooter());
			Drawable icon;
			int resourceId = getIntent().getIntExtra(EXTRA_ICON_RESOURCE_ID, -1);
			// The caller's icon is used when the extra is present; -1 means it is absent, and the
			// bundled "cart" drawable is used instead.
			if (resourceId != -1) {
				icon = getResources().getDrawable(resourceId);
				SessionStatistics.addParam("custom image", "true");
			} else {
				icon = ResourceLoader.getDrawable(this, "cart");
				SessionStatistics.addParam("custom image", "false");
			}
			dialog = dialogFactory.createPaymentDialog(
					getIntent().getStringExtra(EXTRA_DISPLAY_STRING),
					icon, this.dialogClickListener);
			dialog.setOnCancelListener(new PaymentCancelHandler(this));
		} else if (id == 2) {
			dialog = dialogFactory.createProgressDialog(ResourceLoader
					.getString(this, "processing1"));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new PurchaseCancelListener(this));
			// Schedules the first text update of the processing dialog, at step 0, 5 seconds after
			// creation.
			dismissDialogDelayed(dialog, 0);
		} else if (id == 3) {
			DialogButtonClickListener clickListener = new DialogButtonClickListener(this);
			String[] buttons = new String[] {
					ResourceLoader.getString(this, "accept_and_buy"),
					ResourceLoader.getString(this, "terms_and_conditions"),
					null };
			// Chooses the terms text. English is used when it exists and either the local text is
			// missing or the device language is "en". For example, with locale "de" and both texts
			// present, the local text is used.
			String languageCode = getResources().getConfiguration().locale
					.getLanguage();
			String terms = serviceConfig.getLocalInfo();
			if (serviceConfig.getEnglishInfo() != null
					&& (terms == null || "en".equals(languageCode)))
				terms = serviceConfig.getEnglishInfo();
			dialog = this.dialogFactory.createWebDialog(terms, buttons,
					clickListener);
			dialog.setOnCancelListener(new DialogCancelListener(this));
		} else if (id == 4) {
			dialog = createPriceDialog(3);
		} else if (id == 5) {
			int length = serviceConfig.getPriceCount();

			final String[] items = new String[length];
			final String[] country = new String[length];

			for (int i = 0; i < length; i++) {
				ServiceInfo entry = serviceConfig.getPrice(i);
				items[i] = entry.getFormattedMessage();
				country[i] = entry.getCountry();
			}

			// Preselects the second-to-last entry, as onSuccess does for creditPriceIndex. With 5
			// prices this gives index 3; with 1 or 0 prices it gives 0.
			int checkedItem = Math.max(0,
					serviceConfig.getPriceCount() - 2);

			CreditChoiceAdapter creditChoiceAdapter = new CreditChoiceAdapter(
					this, items, country);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setSingleChoiceItems(creditChoiceAdapter,
					checkedItem, new CreditsPriceChangeListener(this))
					.setOnCancelListener(new RetryCancelListener(this))
					.create();
			// The title is removed on the dialog window after create and before the dialog is
			// first shown.
			Window window = dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			
		} else if (id == 6) {
			String[] buttons = new String[] {
					ResourceLoader.getString(this, "ok"),
					null,
					ResourceLoader.getString(this, "no") };

			// Falls back to the plain confirmation text when the HTML version is empty. If both
			// are missing, the WebView loads nothing.
			String html = serviceConfig.getConfirmationHtml();
			if (TextUtils.isEmpty(html))
				html = serviceConfig.getConfirmationText();

			WebView content = new WebView(this);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			content.setLayoutParams(params);
			content.setBackgroundColor(Color.TRANSPARENT);
			// Wraps the content in a font tag coloured with the red, green and blue parts of the
			// platform's primary_text_dark colour, so the text takes the theme's dark-background
			// text colour on the transparent WebView.
			if (html != null) {
				int a = getResources().getColor(android.R.color.primary_text_dark);
				int r = Color.red(a);
				int g = Color.green(a);
				int b = Color.blue(a);
				html = "<font color=\"rgb("+r+","+g+","+b+")\">"+html+"</font>";
				content.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			}
			content.setWebViewClient(new TermsUrlClient(this));

			FrameLayout contentFrame = new FrameLayout(this);
			// The frame is given a 260dp minimum width so the WebView does not collapse to zero
			// width inside the dialog.
			content.setMinimumWidth(ResourceLoader.dpToPx(this, 260.0F));
			contentFrame.addView(content);

			dialog = dialogFactory.createButtonDialog(buttons,
					contentFrame, this.paymentClickListener);
			dialog.setOnCancelListener(new PaymentCancelListener(this));
		} else if (id == 7) {
			String text = null;
			if (this.serviceConfig != null) {
				text = this.serviceConfig.getLocalPending();
				if (TextUtils.isEmpty(text))
					text = this.serviceConfig.getEnglishPending();
			}
			dialog = createMessageDialog(TextUtils.isEmpty(text) ? ResourceLoader
					.getString(this, "payment_pending") : text);
		} else if (id == 8) {
			dialog = createMessageDialog(ResourceLoader.getString(this,
					"payment_failed"));
		} else if (id == 9) {
			AlertDialog.Builder builder;
			if ("piggybank".equals("")) {
				builder = new CustomDialogBuilder(this);
				((CustomDialogBuilder) builder).setMinWidth();
			} else
				builder = new AlertDialog.Builder(this);

			// Parameter-input dialog. The label and field get fixed view ids (43 and 42), which
			// onPrepareDialog uses to fill them each time the dialog is shown.
			builder.setOnCancelListener(new ResetOnCancelListener(
					this));

			TextView tv = new TextView(this);
			tv.setId(43);
			tv
					.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			int padding = ResourceLoader.dpToPx(this, 5);
			tv.setPadding(0, 0, 0, padding);

			EditText et = new EditText(this);
			et.setId(42);
			et.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(padding, padding, padding, padding);
			ll.addView(tv);
			ll.addView(et);

			builder.setView(ll);

			builder.setPositiveButton(
					ResourceLoader.getString(this, "ok"),
					new ParamInputListener(this, et));

			dialog = builder.create();
		} else if (id == 10) {
			String msg = inputErrorLabel;

			AlertDialog.Builder builder;
			if ("piggybank".equals(""))
				builder = new CustomDialogBuilder(this);
			else
				builder = new AlertDialog.Builder(this);

			
			builder.setPositiveButton(ResourceLoader.getString(this, "ok"),
					new ShowDialogClickListener(this));
			builder.setMessage(msg);
			builder.setOnCancelListener(new ResetCancelListener(this));

			dialog = builder.create();
		} else if (id == 12) {
			int padding = ResourceLoader.dpToPx(this, 10);

			LinearLayout ll = new LinearLayout(this);
			ll.setId(40);
			ll.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			ll.setOrientation(LinearLayout.VERTICAL);
			
			String serviceName = serviceConfig.getName();
			
			ListView listView = new ListView(this);
			listView.setId(44);
			final String msg = String.format(
					ResourceLoader
							.getString(this, "getjar_title"),
					serviceName);
			final String offerMsg = !TextUtils
					.isEmpty(serviceConfig
							.getOffersDescription()) ? serviceConfig
					.getOffersDescription() : msg;
			OfferAdapter adapter = new OfferAdapter(this,
					serviceName, offerMsg);
			listView.setAdapter(adapter);

			LinearLayout inLayout = new LinearLayout(this);
			inLayout.setOrientation(LinearLayout.HORIZONTAL);
			inLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			inLayout.setGravity(Gravity.CENTER);
			inLayout.setId(41);

			FrameLayout frameLayout = new FrameLayout(this);

			ProgressBar pb = new ProgressBar(this);
			pb
					.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

			TextView tv = new TextView(this);
			tv.setText("Loading... ");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setPadding(padding, padding, padding, padding);

			inLayout.addView(pb);
			inLayout.addView(tv);
			
			ll.addView(listView);
			
			frameLayout.addView(inLayout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
			ll.addView(frameLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));

			// The minimum height is in pixels, not dp, and keeps the dialog tall while the list is
			// still empty.
			ll.setMinimumHeight(1000);
			
			OffersDeclineClickListener clickListener = new OffersDeclineClickListener(this);
			String[] buttons = new String[] { null, ResourceLoader.getString(this, "cancel"), null};
			dialog = dialogFactory.createButtonDialog(buttons,ll, clickListener);
			
			
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OffersCancelListener(this));

			// Stored so that onPendingPayments can fill this dialog when offers arrive after it
			// was created.
			offersDialog = dialog;
			
		} else if (id == 11) {
			if (this.dcbDialog != null)
				dialog = this.dcbDialog.createDialog(this, this.dialogFactory);

		} else if (id == 13) {
			dialog = Widget.createDialog(this, this.message, this.appSecret, this.sku, this.getIntent().getStringExtra(EXTRA_DISPLAY_STRING), this.creditsMultiplier, this.fetchingErrorCode);	
		}

		// Route the dialog's key events through the shared key filter.
		if (dialog != null){
			dialog.setOnKeyListener(keyListener);
		}
		else{
			// Reached for ids that produced no dialog, including id 11 without prompt state and
			// any unknown id.
			dialog=super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Fills the payment dialog's price text (view 8) each time it is shown, so a changed
		// creditPriceIndex is reflected.
		if (id == 1) {
			TextView tv = (TextView) dialog.findViewById(8);

			String text;
			// Without a short code, the text is the selected entry's service name plus the payment
			// code of entry 0. With a short code, the short code alone is used.
			if (TextUtils.isEmpty(this.serviceConfig.getPrice(
					this.creditPriceIndex).getShortCode()))
				text = this.serviceConfig.getPrice(
						this.creditPriceIndex).getServiceName()
						+ " "
						+ this.serviceConfig.getPrice(0)
								.getPaymentCode();
			else
				text = this.serviceConfig.getPrice(
						this.creditPriceIndex).getShortCode();

			// Entry 0's enabled flag chooses between the plain "pay" format and "pay_vat", which
			// also takes the service VAT value.
			boolean akmEnabled = this.serviceConfig.getPrice(0)
					.isEnabled();
			if (akmEnabled)
				text = String.format(ResourceLoader.getString(this, "pay"),
						text);
			else
				text = String.format(ResourceLoader.getString(this,
						"pay_vat"), text, this.serviceConfig.getVat());
			tv.setText(text);

			// The price button (view 7) is made visible and labelled with the selected package
			// only for virtual-credit services; otherwise it keeps the visibility set by the
			// factory.
			Button priceNote = (Button) dialog.findViewById(7);
			if (this.serviceConfig.isVirtualCreditSales()) {
				priceNote.setVisibility(View.VISIBLE);

				String buttonText = this.serviceConfig.getPrice(
						this.creditPriceIndex).getFormattedMessage();
				priceNote.setText(buttonText);
			}
		} else if (id == 9) {
			String param = this.inputParam;
			String label = this.inputLabel;
			String pattern = this.inputPattern;
			String errorLabel = inputErrorLabel;
			String displayError = inputDisplayError;
			boolean remember = inputRemember;
			int inputType = this.inputType;
			
			TextView tv = (TextView) dialog.findViewById(43);
			

			// A display error, when present, replaces the normal label, so a failed entry is
			// explained in the same dialog.
			if (!TextUtils.isEmpty(displayError)) {
				if (tv != null)
					tv.setText(displayError);
			} else {
				if (tv != null)
					tv.setText(label);
			}

			EditText et = (EditText) dialog.findViewById(42);

			// For a remembered "msisdn", the stored number is used only when the saved subscriber
			// id matches the current one. For example, after a SIM swap the ids differ and the
			// device's own number is used instead. If no number was stored, the device number is
			// the default.
			if (remember && TextUtils.equals("msisdn", param)) {
				SharedPreferences sp = getSharedPreferences("Obbelia",
						Context.MODE_PRIVATE);
				String currentSubId = DeviceInfo
						.getSubscriberId(getApplicationContext());
				String currentPhoneNumber = DeviceInfo
						.getMsisdn(this);

				String lastSubId = sp.getString(
						"com.obbelia.android.preference.SUBSCRIBER_ID",
						null);

				String lastPhoneNumber = sp
						.getString(
								"com.obbelia.android.preference.PHONE_NUMBER",
								currentPhoneNumber);

				String phone = TextUtils.equals(currentSubId, lastSubId) ? lastPhoneNumber
						: currentPhoneNumber;

				et.setText(phone);
			} else if (remember) {
				SharedPreferences sp = getSharedPreferences("Obbelia",
						Context.MODE_PRIVATE);
				String defaultValue = null;
				et.setText(sp.getString("com.obbelia.android.preferences"
						+ param, defaultValue));
			}

			if (et == null) {
				DebugLog.warn("setEditTextInputType() - EditText was null");
			}
			else {
	
				// Maps the service's input type codes to Android input types. Codes 1 to 7 pick
				// text variants, number or phone; 14 is numeric with password masking; any other
				// code gets plain text.
				switch (inputType) {
				case 1:
					et.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case 7:
					et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					break;
				case 6:
					et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
					break;
				case 5:
					et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PERSON_NAME
							| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					break;
				case 4:
					et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;
				case 2:
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case 3:
					et.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				case 14:
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
					et
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					break;
				default:
					et.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
		} else if(id == 12) {
			
			// The offers dialog is refilled from serviceConfig on each show and remembered for
			// later updates.
			populateOffers(serviceConfig.getOffers(), dialog);
			offersDialog = dialog ;
			
		} else if(id == 11) {
			// The stored prompt renders itself into the dialog and routes OK, cancel and change
			// events back through the package listeners.
			if(dcbDialog!=null) {
				this.dcbDialog.show(this, dialog, this.dialogFactory); 
				this.dcbDialog.setOkListener(new ParamConfirmListener(this));
				this.dcbDialog.setCancelListener(new ParamCancelListener(this));
				this.dcbDialog.setChangeListener(new WebEventListener(this));
			}
		}
		else if(id==13) {
			// The widget dialog is updated with the current message and config each time it is
			// shown.
			Widget.updateDialog(dialog, this.message, this, this.serviceConfig);
		} else
			super.onPrepareDialog(id, dialog);
	}

	/**
	 * The delay is always 5000 ms; the int is only the step index passed to DialogTextUpdater.
	 */
	private void dismissDialogDelayed(Dialog dialog, int time) {
		handler.postDelayed(new DialogTextUpdater(this, dialog, time), 5000);
	}

	/**
	 * Message dialog whose button and cancel both go through finish listeners.
	 */
	private Dialog createMessageDialog(final String message) {
		FinishClickListener clickListener = new FinishClickListener(this);
		Dialog dialog = this.dialogFactory.createMessageDialog(message, clickListener);
		dialog.setOnCancelListener(new FinishCancelListener(this));
		return dialog;
	}

	/**
	 * Legal text dialog with a single accept button. The English/local choice follows the same
	 * rule as dialog 3, and the id given is passed to the dismiss listener.
	 */
	private Dialog createPriceDialog(int id) {
		ConfirmClickListener clickListener = new ConfirmClickListener(this);
		String[] buttons = new String[] {
				ResourceLoader.getString(this, "accept_and_buy"), null, null };
		String languageCode = getResources().getConfiguration().locale
				.getLanguage();
		String legal = serviceConfig.getLocalLegal();
		if (serviceConfig.getEnglishLegal() != null
				&& (legal == null || "en".equals(languageCode)))
			legal = serviceConfig.getEnglishLegal();
		Dialog dialog = this.dialogFactory.createWebDialog(legal, buttons,
				clickListener);
		dialog.setOnCancelListener(new DialogDismissListener(this, id));
		return dialog;
	}

	/**
	 * Maps a failed fetch to a user message and an analytics event. It then either ends the flow
	 * or switches to the widget payment flow.
	 */
	@Override
	public final void onFailure(IOException exception) {
		String error;
		fetching = false;

		// Stays -1 for failures that are not ApiException, and that value is passed on to the
		// widget dialog.
		int code = -1;
		
		Map<String, String> params = buildEventParams();
		params.put("service id", this.serviceId);
		// Codes from the API select a specific message. For example, 31 gives "unsupported
		// country", 72 gives "unsupported network" and -71 gives "no SIM"; any unlisted code gives
		// the generic message.
		if (exception instanceof ApiException) {
			ApiException e = (ApiException) exception;
			code = e.getCode();
			switch (code) {
				case -9:
					error = e.getReason();
					Analytics.trackEventWith("Fetching failed (disabled country)", params);
					break;
				case -7:
					error = ResourceLoader
							.getString(this, "fetching_fail_unknown_simop");
					Analytics.trackEventWith("Fetching failed (cant detect MCC and MNC)", params);
					break;
				case 5:
				case 6:
				case 31:
				case 32:
				case 51:
					error = ResourceLoader.getString(this,
							"fetching_fail_unsupported_country");
					Analytics.trackEventWith("Fetching failed (unsupported country)", params);
					break;
				case 7:
				case 72:
					error = ResourceLoader
							.getString(this,
									"fetching_fail_unsupported_network");
					Analytics.trackEventWith("Fetching failed (unsupported network)", params);
					break;
				case -71:
					error = ResourceLoader
							.getString(this, "fetching_fail_no_sim");
					Analytics.trackEventWith("Fetching failed (no SIM)", params);
					break;
				case -72:
					error = ResourceLoader.getString(this,
							"fetching_fail_airplane_mode_enabled");
					Analytics.trackEventWith("Fetching failed (airplane mode)", params);
					break;
				case -2:
					error = ResourceLoader.getString(this,
							"fetching_fail_no_data");
					Analytics.trackEventWith("Fetching failed (no data)", params);
					break;
				case -73:
					error = ResourceLoader.getString(this,
							"fetching_fail_no_network");
					Analytics.trackEventWith("Fetching failed (no network)", params);
					break;
				default:
					error = ResourceLoader.getString(this,
							"fetching_fail_generic");
					Analytics.trackEventWith("Fetching failed (generic)", params);
					break;
			}
			params.put("Reason", e.getReason());
			DebugLog.error("Service fetch failed: " + e.getReason(), e);
		} else {
			params.put("Reason", "IO error: " + exception.getMessage());
			Analytics.trackEventWith("Fetching failed (generic)", params);
			error = ResourceLoader.getString(this, "fetching_fail_generic");
			DebugLog.error("Service fetch failed", exception);
		}

		String stringBuilder = ("onServiceFetchFailure flurry: "
						+ params.toString());

		// If network is available and widget is enabled, try to fetch widgetService
		if (!DeviceInfo.hasNetwork(this) || !Widget.enabled) {
			// Without network or with the widget disabled, the loading dialog is removed, the
			// error is shown as a toast and the flow ends through finishPayment.
			removeDialog(0);
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			MccMnc mm = DeviceInfo.getMccMnc(this);
			params.put("mcc", Integer.toString(mm.mcc));
			params.put("mnc", Integer.toString(mm.mnc));
			Analytics.trackEventWith("Fetching failed", params);
			this.finishPayment();
		} else {
			// Otherwise the service config comes from the widget backend, and the failure code is
			// kept so the widget dialog can take it into account.
			this.serviceConfig = Widget.fetchService(this.serviceId, this.appSecret);
			this.fetchingErrorCode = code;
			this.startWidgetPayment();
		}
	}

	/**
	 * Stores the fetched config and picks the next step from it. DCB status 3 goes straight to the
	 * widget flow; otherwise the payment, offers or no dialog is shown.
	 */
	@Override
	public final void onSuccess(ServiceConfig service) {
		SessionStatistics.addParam("service type",
				Integer.toString(service.getDcbStatus()));

		this.serviceConfig = service;
		fetching = false;
		fetchingErrorCode = 0;

		if (service.getDcbStatus() == 3) {
			this.startWidgetPayment();
		} else {

			// set credits multiplier
			if (creditsMultiplier != 1.0) {
				// A multiplier other than 1.0 is applied to every price entry before the config is
				// handed to the service and shown.
				DebugLog.debug(String.format("Set credits multiplier to %.2f", creditsMultiplier));
				for (int i = 0; i < service.getPriceCount(); i++) {
					service.getPrice(i).setPriceMultiplier(creditsMultiplier);
				}
			}
			
			// The background service receives the config as a Bundle, so it can process payments
			// independently of this activity.
			Intent intent = new Intent(this, ObbeliaService.class);
			intent.putExtra("com.obbelia.android.extra.SERVICE", service.toBundle());
			this.startService(intent);

			// Default selection for credit packages is the second-to-last price, for example index
			// 2 of 4; 0 when there are fewer than two.
			if (service.isVirtualCreditSales())
				creditPriceIndex = Math.max(0,
						service.getPriceCount() - 2);

			// The loading dialog is removed before any next dialog, including when no further
			// dialog is shown.
			removeDialog(0);

			// Product type 1 cannot be sold through virtual-credit services, so the flow ends via
			// onPayment with the current message.
			if (service.isVirtualCreditSales()
					&& productType == 1) {
				// cannot make non-consumable purchase
				DebugLog.error("Could not make payment since non-consumable payments are not supported for services with virtual credit sales");
				onPayment(message);
			} else {
				String text = "Price count: " + service.getPriceCount();
				// With no prices, the offers dialog is shown only when an offers URL exists;
				// otherwise no dialog follows the loading one.
				if (service.getPriceCount() > 0) {
					showDialog(1);
					Analytics.trackEventWith("Payment dialog displayed", buildEventParams());
				} else {
					String offerUrl = service.getOffersUrl();
					if (offerUrl != null)
						showDialog(12);
				}
			}
		}
	}

	/**
	 * Appends a price entry built from fixed values and the sku to serviceConfig. The message built
	 * from it is saved to the database before the widget dialog (13) reads it.
	 */
	private void startWidgetPayment() {
		// The entry's amount and service name are zero values and the sku goes into the confirm
		// text; it is appended, so it becomes the last price in the list.
		ServiceInfo priceEntry = new ServiceInfo();
		priceEntry.setKeyword("0");
		priceEntry.setPriceAmount("0");
		priceEntry.setPaymentCode("EUR");
		priceEntry.setServiceName("0.00");
		priceEntry.setEnabled(true);
		priceEntry.setPriceText("unknown");
		priceEntry.setHeaderText("unknown");
		priceEntry.setConfirmText(this.sku);

		this.serviceConfig.addPrice(priceEntry);

		BillingModelBuilder builder = new BillingModelBuilder(
				this.serviceConfig);

		// The builder is given this entry directly rather than a price index.
		builder.setUserId(DeviceInfo.getSubscriberId(this)).setPriceInfo(priceEntry);
		// The widget flow always builds the message with product type 0, whatever type the intent
		// requested.
		builder.setProduct(productName, 0);
		this.message = builder.build();
		
		// The shared database manager is released right after the save.
		DatabaseManager dbm = DatabaseManager.getInstance(getApplicationContext());
		SQLiteDatabase database = dbm.getDatabase();
		message.save(database);
		dbm.release();

		
		showDialog(13);
	}

	/**
	 * May be given null, for example when onCreate fails before any message exists; the status is
	 * then not logged and the runnable gets null.
	 */
	@Override
	public final void onPayment(BillingModel message) {
		if (message != null)
			SessionStatistics.addParam("message status",
					Integer.toString(message.getStatus()));

		// Result handling is passed to the UI thread through runOnUiThread, which runs it directly
		// when already on that thread.
		this.runOnUiThread(new PaymentResultRunnable(this, message));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Fetch state and ids are always saved. The price index, config and input settings are
		// saved only once a config exists.
		outState.putBoolean("com.obbelia.android.key.FETCHING", fetching);
		outState.putInt("com.obbelia.android.key.FETCHING_ERROR_CODE", fetchingErrorCode);
		outState.putString(EXTRA_SERVICE_ID, serviceId);
		outState.putString(EXTRA_APP_SECRET, appSecret);
		if (this.serviceConfig != null) {
			
			outState.putInt("com.obbelia.android.key.CREDIT_PRICE_INDEX",
					this.creditPriceIndex);
			
			outState.putBundle("com.obbelia.android.bundle.SERVICE",
					this.serviceConfig.toBundle());
			
			outState.putString("com.obbelia.android.key.INPUT_PARAM",
					this.inputParam);
			outState.putString("com.obbelia.android.key.INPUT_LABEL",
					this.inputLabel);
			outState.putString("com.obbelia.android.key.INPUT_PATTERN",
					this.inputPattern);
			outState.putString("com.obbelia.android.key.INPUT_ERRORLABEL",
					this.inputErrorLabel);
			outState.putString("com.obbelia.android.key.INPUT_DISPLAYERROR",
					this.inputDisplayError);
			outState.putBoolean("com.obbelia.android.key.INPUT_REMEMBER",
					this.inputRemember);
			outState
					.putInt("com.obbelia.android.key.INPUT_TYPE", this.inputType);
		}
		
		// Open prompt state is saved so onCreate can rebuild dcbDialog.
		if (this.dcbDialog != null) {
			outState.putBundle("com.obbelia.android.bundle.DCB_DIALOG",
					this.dcbDialog.toBundle());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Cancels the payment and finishes the activity. When offers are not
	 * skipped and the service sells virtual credits with an offers URL, the
	 * offers dialog is shown instead.
	 */
	public final void cancelPayment(boolean skipOffers) {
		// The widget dialog is removed first so it is not kept or restored after finish.
		this.removeDialog(13);

		// The cancel result carries only the product name back to the caller.
		this.setResult(Activity.RESULT_CANCELED, new Intent().putExtra(
				RESULT_PRODUCT_NAME, productName));

		String offerInfo = "activity.cancel() : offerUrl = " + (serviceConfig != null ? serviceConfig.getOffersUrl() : null);

		// The offers path is taken only when offers are allowed, a config exists, the service
		// sells virtual credits and the offers URL is not empty. In every other case the activity
		// finishes.
		if (skipOffers || this.serviceConfig == null || !this.serviceConfig.isVirtualCreditSales()
				|| TextUtils.isEmpty(this.serviceConfig.getOffersUrl())) {
			// Status 0 is reported only once; cancelActivePayment sets the flag first when the
			// cancel goes through the service.
			if (!cancelled) {
				BillingModel.reportStatus(this, 0, serviceId,
						productName);
				cancelled = true;
			}

			finish();
		} else {
			Analytics.trackEventWith("Offers dialog displayed", buildEventParams());
			showDialog(12);
			// The service is asked for offers; they come back through onPendingPayments.
			this.obbeliaService.waitForOffers();
		}
	}

	/**
	 * Ends the flow with RESULT_OK, billing status 3 in the result, and a matching status 3
	 * report.
	 */
	public final void finishPayment() {
		this.removeDialog(13);

		this.setResult(Activity.RESULT_OK, new Intent().putExtra(
				RESULT_PRODUCT_NAME, productName).putExtra(RESULT_BILLINGSTATUS, 3));

		BillingModel.reportStatus(this, 3, serviceId,
				productName);
		finish();
	}

	/**
	 * Detaches from the requester and the service. It is called from onDestroy only when the
	 * activity is finishing.
	 */
	final void releaseService() {
		if (this.service != null) {
			this.service.setListener((ResponseListener) null);
			this.service = null;
		}

		// The service is stopped only while this activity is still its listener, which is checked
		// by hash code; when another listener is set, the service keeps running.
		if (this.obbeliaService != null && obbeliaService.getListener() != null
				&& obbeliaService.getListener().hashCode() == hashCode()) {
			this.obbeliaService.setListener((PendingPaymentListener) null);
			this.obbeliaService.stopSelf();
			this.obbeliaService = null;
		}
	}

	/**
	 * Receives offers after waitForOffers. An empty or null array ends the flow; otherwise the
	 * offers are stored and displayed.
	 */
	@Override
	public final void onPendingPayments(Offer[] offers) {
		// The service's own offers error text is preferred over the generic "getjar_fetch_fail"
		// message.
		if (offers == null || offers.length == 0) {
			if (this.serviceConfig != null
					&& this.serviceConfig.getOffersError() != null) {
				// show error message from service
				Toast.makeText(this, this.serviceConfig.getOffersError(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this,
						ResourceLoader.getString(this, "getjar_fetch_fail"),
						Toast.LENGTH_SHORT).show();
			}
			dismissDialog(12);
			// Offers are skipped here so the failed offers dialog is not opened again.
			cancelPayment(true);
		} else {
			Map<String, String> params = buildEventParams();
			params.put("service id", this.serviceId);
			Analytics.trackEventWith("Offers fetched", params);
			// Storing the offers lets onPrepareDialog and a recreated activity show them again.
			this.serviceConfig.setOffers(offers);
			// Fill the dialog already on screen in place; otherwise create it, and onPrepareDialog
			// populates it from serviceConfig.
			if (offersDialog != null)
				populateOffers(offers, offersDialog);
			else {
				showDialog(12);
			}
		}
	}

	/**
	 * Fills the offers dialog built for id 12 and relies on its view ids: 41 for the loading row
	 * and 44 for the list with its OfferAdapter.
	 */
	private void populateOffers(
			Offer[] offers, Dialog dialog) {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0);
		// The loading row is hidden only when at least one offer exists.
		View preload = dialog.findViewById(41);
		if (offers != null && offers.length != 0)
			preload.setVisibility(View.GONE);
		
		ListView preLoad = (ListView) dialog.findViewById(44);		
		// The adapter set in onCreateDialog receives the offers, and item clicks go to
		// OfferItemClickListener.
		OfferAdapter adapter = (OfferAdapter)preLoad.getAdapter();
		adapter.setOffers(offers);
		
		preLoad.setOnItemClickListener(new OfferItemClickListener(this));

		// The dialog window is widened to fill the screen once offers are set.
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
		params.height = android.view.WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(params);
		return;
	}

	/**
	 * Stores the prompt from the requester and shows it.
	 */
	@Override
	public final void onError(PromptDialog dcbDialog) {
		this.dcbDialog = dcbDialog;
		// Removing the dialog first makes showDialog call onCreateDialog again with the new
		// prompt, instead of reusing the cached dialog.
		this.removeDialog(11);
		this.showDialog(11);

	}

	/**
	 * Returns a new map on each call with the service id, multiplier and sku, so callers can add
	 * their own keys without affecting other events.
	 */
	final Map<String, String> buildEventParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("service id", this.serviceId);
		params.put("credits multiplier", Double.toString(this.creditsMultiplier));
		params.put("sku", this.sku);
		return params;
	}
}
