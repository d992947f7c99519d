package com.obbelia.android.lib.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obbelia.android.Action;
import com.obbelia.android.ApiException;
import com.obbelia.android.MoAction;
import com.obbelia.android.Trigger;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Data class that contains service parameters used for making payments. Can
 * be serialized to and restored from a Bundle.
 */
public final class ServiceConfig {
	private String name;
	private int dcbStatus;
	private boolean virtualCreditSales;
	private String vat;
	private String supportWebsite;
	private String supportEmail;
	private String supportPhone;
	/**
	 * Timeout in seconds. Both constructors default it to 180, that is 3 * 60.
	 */
	private long timeout;
	private Action dcbCancelAction;

	private Offer[] offers;
	private String offersError;
	private String offersDescription;
	private String offersUrl;
	private Trigger offerTrigger;

	private ArrayList prices;
	/**
	 * Queue consumed from the front by pollDcbAction(); toBundle() drains it completely.
	 */
	private LinkedList dcbActions;

	private String englishInfo;
	private String localInfo;
	private String englishLegal;
	private String localLegal;
	private String appId;
	private String serviceId;
	private String cmccServiceId;
	private String cmccUrl;
	private String cmccShortcode;
	private String creditName;
	private String confirmationText;
	private String confirmationHtml;
	private String englishPending;
	private String localPending;
	private String footer;

	/**
	 * Required fields constructor for ServiceConfig.
	 * 
	 * @param service
	 *            Service ID.
	 * @param application
	 *            Application ID.
	 */
	public ServiceConfig(String service, String application) {
		this.dcbStatus = 0;
		this.timeout = 180L;
		this.confirmationText = null;
		this.confirmationHtml = null;
		this.serviceId = service;
		this.appId = application;
		this.prices = new ArrayList();
		this.dcbActions = new LinkedList();
	}

	/**
	 * Restores a ServiceConfig object from a Bundle created by toBundle().
	 * 
	 * @param context
	 *            Context passed to the action factory.
	 * @param bundle
	 *            Bundle to deserialize from.
	 */
	public ServiceConfig(Context context, Bundle bundle) {
		this.dcbStatus = 0;
		this.timeout = 180L;
		this.confirmationText = null;
		this.confirmationHtml = null;
		this.prices = new ArrayList();
		this.dcbActions = new LinkedList();

		// A null bundle leaves the ids null and the remaining fields at their defaults. validate()
		// then throws on the empty service id.
		if (bundle != null) {
			this.serviceId = bundle.getString("SERVICEID");
			this.appId = bundle.getString("APPID");
			this.name = bundle.getString("NAME");
			this.virtualCreditSales = bundle.getBoolean(
					"VIRTUAL_CREDIT_SALES", false);
			
			this.vat = bundle.getString("VAT");
			// The 3 * 60 fallback equals the 180 set above, so a bundle without TIMEOUT keeps the
			// same default.
			this.timeout = bundle.getLong("TIMEOUT", 3 * 60);
			this.creditName = bundle.getString("CREDIT_NAME");
			this.supportWebsite = bundle.getString("SUPPORTWEBSITE");
			this.supportEmail = bundle.getString("SUPPORTEMAIL");
			this.supportPhone = bundle.getString("SUPPORTPHONE");

			this.englishInfo = bundle.getString("ENGLISHINFO");
			this.localInfo = bundle.getString("LOCALINFO");
			this.englishLegal = bundle.getString("ENGLISHLEGAL");
			this.localLegal = bundle.getString("LOCALLEGAL");
			this.englishPending = bundle.getString("ENGLISHPENDING");
			this.localPending = bundle.getString("LOCALPENDING");
			this.footer = bundle.getString("FOOTER");
			this.confirmationText = bundle.getString("KEY_CONFIRMATION_TEXT");
			this.confirmationHtml = bundle.getString("KEY_CONFIRMATION_HTML");

			// Replaces the empty list created above with the list written by toBundle(). The
			// bundle must carry PRICES for the price methods to work.
			this.prices = (ArrayList) bundle.getSerializable("PRICES");

			this.offersError = bundle.getString("KEY_OFFERS_ERROR");
			this.offersDescription = bundle
					.getString("KEY_OFFERS_DESCRIPTION");
			this.offersUrl = bundle.getString("KEY_OFFERS_URL");
			// The trigger is built only when the bundle holds one. MoAction.create receives this
			// partly restored object.
			if (bundle.getBundle("KEY_OFFER_TRIGGER") != null) {
				this.offerTrigger = (Trigger) MoAction.create(context, this,
						bundle.getBundle("KEY_OFFER_TRIGGER"));
			}
			this.cmccServiceId = bundle.getString("KEY_CMCC_SERVICEID");
			this.cmccUrl = bundle.getString("KEY_CMCC_URL");
			this.cmccShortcode = bundle.getString("KEY_CMCC_SHORTCODE");

			// A missing KEY_OFFER_COUNT reads as 0, which gives an empty array rather than null.
			// Every counted offer bundle must be present: two offers need KEY_OFFER_PREFIX0 and
			// KEY_OFFER_PREFIX1.
			this.offers = new Offer[bundle.getInt("KEY_OFFER_COUNT")];
			for (int idx = 0; idx < this.offers.length; idx++) {
				this.offers[idx] = new Offer(bundle.getBundle("KEY_OFFER_PREFIX"
						+ idx));
			}

			// PRICE_COUNT holds the number of DCB actions written by toBundle(), not the number of
			// prices.
			int count = bundle.getInt("PRICE_COUNT", 0);

			Bundle actionBundle1 = bundle.getBundle("DCB_CANCEL");
			if (actionBundle1 != null) {
				this.dcbCancelAction = MoAction.create(context, this,
						actionBundle1);
			}

			String startMessage = "ObbeliaService reading " + count + " actions";
			for (int idx = 0; idx < count; idx++) {
				Bundle actionBundle = bundle.getBundle("DCB_" + idx);
				Action action = MoAction.create(context, this, actionBundle);
				// Actions MoAction.create cannot build are dropped, so the queue can be shorter
				// than count. For example, PRICE_COUNT 3 with DCB_1 unbuildable gives 2 actions,
				// in the order DCB_0, DCB_2.
				if (action != null) {
					String addMessage = "Adding " + action.getName() + " to dcbActions";
					this.dcbActions.add(action);
				}
			}

			startMessage = "DcbActions count: "	+ this.dcbActions.size();
			// Read after the actions are restored; a missing IS_DCB means 0.
			this.dcbStatus = bundle.getInt("IS_DCB", 0);
		}
	}

	/**
	 * Validates the service configuration. Checks for empty fields.
	 * 
	 * @throws ApiException
	 *             if a required field is missing.
	 */
	public final void validate() throws ApiException {
		if (TextUtils.isEmpty(this.serviceId)) {
			throw new ApiException(true, -4,
					"Service validation error: service field id is empty");
		}
		if (TextUtils.isEmpty(this.appId)) {
			throw new ApiException(true, -4,
					"Service validation error: service field appId is empty");
		}
		// Either the local or the English text is enough, for the info text and for the legal
		// text alike.
		boolean infotext = (!TextUtils.isEmpty(this.localInfo))
				|| (!TextUtils.isEmpty(this.englishInfo));
		if (!infotext) {
			throw new ApiException(true, -4,
					"Service validation error: service info text should be specified");
		}
		boolean legaltext = (!TextUtils.isEmpty(this.localLegal))
				|| (!TextUtils.isEmpty(this.englishLegal));
		if (!legaltext) {
			throw new ApiException(true, -4,
					"Service validation error: service legal text should be specified");
		}
		if ((this.prices.isEmpty()) && (TextUtils.isEmpty(this.offersUrl))) {
			throw new ApiException(true, -4,
					"Service validation error: service price list is empty");
		}

		// Status 1 needs at least one queued action at validation time. toBundle() empties the
		// queue, so this object fails the check after serializing while the restored copy
		// passes.
		if ((this.dcbStatus == 1) && (this.dcbActions.isEmpty()))
			throw new ApiException(
					true,
					-4,
					"Service validation error: if dcb active, service dcb actions can't be empty");
	}

	public final String getServiceId() {
		return this.serviceId;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Sets whether the service sells virtual credit.
	 * 
	 * @param vc
	 *            Virtual credit mode.
	 */
	public final void setVirtualCreditSales(boolean vc) {
		this.virtualCreditSales = vc;
	}

	public final boolean isVirtualCreditSales() {
		return this.virtualCreditSales;
	}

	/**
	 * Sets support website URL.
	 */
	public final void setSupportWebsite(String supportWebsite) {
		this.supportWebsite = supportWebsite;
	}

	/**
	 * Sets support e-mail address.
	 */
	public final void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}

	/**
	 * Sets support phone number.
	 */
	public final void setSupportPhone(String supportPhone) {
		this.supportPhone = supportPhone;
	}

	/**
	 * 
	 * @return English info text.
	 */
	public final String getEnglishInfo() {
		return englishInfo;
	}

	/**
	 * Sets English info text.
	 * 
	 * @param englishInfo
	 *            English info text.
	 */
	public final void setEnglishInfo(String englishInfo) {
		this.englishInfo = englishInfo;
	}

	/**
	 * 
	 * @return Locale-specific info text.
	 */
	public final String getLocalInfo() {
		return localInfo;
	}

	/**
	 * Sets locale-specific info text.
	 * 
	 * @param localInfo
	 *            Locale-specific info text.
	 */
	public final void setLocalInfo(String localInfo) {
		this.localInfo = localInfo;
	}

	public final String getEnglishLegal() {
		return englishLegal;
	}

	/**
	 * Sets English legal text.
	 * 
	 * @param englishLegal
	 *            English text.
	 */
	public final void setEnglishLegal(String englishLegal) {
		this.englishLegal = englishLegal;
	}

	public final String getLocalLegal() {
		return localLegal;
	}

	/**
	 * Sets locale-specific legal text.
	 * 
	 * @param localLegal
	 *            Locale-specific text.
	 */
	public final void setLocalLegal(String localLegal) {
		this.localLegal = localLegal;
	}

	public final int getPriceCount() {
		return prices.size();
	}

	/**
	 * Appends a price point to the list of potential prices.
	 * 
	 * @param price
	 *            Price to add.
	 */
	public final void addPrice(ServiceInfo price) {
		this.prices.add(price);
	}

	public final ServiceInfo getPrice(int idx) {
		// Throws IndexOutOfBoundsException for idx outside 0 to getPriceCount() - 1.
		return (ServiceInfo) this.prices.get(idx);
	}

	public final int getDcbActionCount() {
		return this.dcbActions.size();
	}

	public final void addDcbAction(Action action) {
		this.dcbActions.add(action);
	}

	public final Action pollDcbAction() {
		// Removes the head and returns null when the queue is empty, so callers check
		// getDcbActionCount() first.
		return (Action) this.dcbActions.poll();
	}

	/**
	 * validate() treats 1 as DCB active; 0 is the default.
	 */
	public final void setDcbStatus(int status) {
		this.dcbStatus = status;
	}

	public final int getDcbStatus() {
		return this.dcbStatus;
	}

	/**
	 * Sets VAT.
	 */
	public final void setVat(String vat) {
		this.vat = vat;
	}

	public final String getVat() {
		return this.vat;
	}

	public final String getConfirmationText() {
		return confirmationText;
	}

	/**
	 * Sets plain text for purchase confirmation.
	 * 
	 * @param confirmationText
	 *            Plain text to display.
	 */
	public final void setConfirmationText(String confirmationText) {
		this.confirmationText = confirmationText;
	}

	/**
	 * Serializes this object to a Bundle. Removes the DCB actions from this
	 * object while writing them.
	 * 
	 * @return Bundle containing the fields of this object.
	 */
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("SERVICEID", this.serviceId);
		bundle.putString("APPID", this.appId);
		bundle.putString("NAME", this.name);
		bundle.putBoolean("VIRTUAL_CREDIT_SALES", this.virtualCreditSales);
		bundle.putString("VAT", this.vat);
		bundle.putString("CREDIT_NAME", this.creditName);
		bundle.putLong("TIMEOUT", this.timeout);
		bundle.putString("SUPPORTWEBSITE", this.supportWebsite);
		bundle.putString("SUPPORTEMAIL", this.supportEmail);
		bundle.putString("SUPPORTPHONE", this.supportPhone);
		bundle.putString("ENGLISHINFO", this.englishInfo);
		bundle.putString("LOCALINFO", this.localInfo);
		bundle.putString("ENGLISHLEGAL", this.englishLegal);
		bundle.putString("LOCALLEGAL", this.localLegal);
		bundle.putString("ENGLISHPENDING", this.englishPending);
		bundle.putString("LOCALPENDING", this.localPending);
		bundle.putString("FOOTER", this.footer);
		bundle.putString("KEY_CONFIRMATION_TEXT", this.confirmationText);
		bundle.putString("KEY_CONFIRMATION_HTML", this.confirmationHtml);
		// Stored as a Serializable, so its elements must be serializable when the bundle is
		// parceled.
		bundle.putSerializable("PRICES", this.prices);
		bundle.putString("KEY_CMCC_SERVICEID", this.cmccServiceId);
		bundle.putString("KEY_CMCC_URL", this.cmccUrl);
		bundle.putString("KEY_CMCC_SHORTCODE", this.cmccShortcode);
		bundle.putString("KEY_OFFERS_ERROR", this.offersError);
		bundle.putString("KEY_OFFERS_DESCRIPTION", this.offersDescription);
		bundle.putString("KEY_OFFERS_URL", this.offersUrl);

		if (this.dcbCancelAction != null) {
			bundle.putBundle("DCB_CANCEL", this.dcbCancelAction.toBundle());
		}

		// KEY_OFFER_COUNT and the offer trigger are written only when offers is set. Without them,
		// restoring gives an empty offers array and no trigger.
		if (this.offers != null) {
			bundle.putInt("KEY_OFFER_COUNT", this.offers.length);
			if (this.offerTrigger != null) {
				bundle.putBundle("KEY_OFFER_TRIGGER", this.offerTrigger.toBundle());
			}
			for (int idx = 0; idx < this.offers.length; idx++) {
				bundle.putBundle("KEY_OFFER_PREFIX" + idx,
						this.offers[idx].toBundle());
			}
		}
		bundle.putInt("IS_DCB", this.dcbStatus);
		// Written before the queue is drained, so it holds the full count. A second toBundle()
		// call writes 0 and no actions.
		bundle.putInt("PRICE_COUNT", this.dcbActions.size());

		int idx = 0;
		String startMessage = "ObbeliaService persisting " + this.dcbActions.size()
				+ " actions";
		
		// Actions are written as DCB_0, DCB_1 and so on in poll order, which the Bundle
		// constructor reads back in the same order. Afterwards this object holds no DCB actions.
		while (this.dcbActions.size() > 0) {
			Action action1 = pollDcbAction();
			Bundle actionBundle = action1.toBundle();
			bundle.putBundle("DCB_" + idx, actionBundle);
			idx++;
		}
		return bundle;
	}

	public final String getOffersUrl() {
		return this.offersUrl;
	}

	/**
	 * Setter for offers url.
	 * 
	 * @param url
	 *            new offers url.
	 */
	public final void setOffersUrl(String url) {
		this.offersUrl = url;
	}

	public final void clearPrices() {
		this.prices.clear();
	}

	@Override
	public final String toString() {
		return null;
	}


	/**
	 * Sets the array of Offers.
	 * 
	 * @param offersArr
	 *            Array of Offer objects.
	 */
	public final void setOffers(Offer[] offersArr) {
		this.offers = offersArr;
	}

	public final Offer[] getOffers() {
		return this.offers;
	}

	/**
	 * Sets the Trigger object for receiving offers.
	 * 
	 * @param trigger
	 *            Trigger object to use.
	 */
	public final void setOfferTrigger(Trigger trigger) {
		this.offerTrigger = trigger;
	}

	public final Trigger getOfferTrigger() {
		return this.offerTrigger;
	}

	/**
	 * Sets offers screen description.
	 * 
	 * @param description
	 *            Description text to show on the offers screen.
	 */
	public final void setOffersDescription(String description) {
		this.offersDescription = description;
	}

	public final String getOffersDescription() {
		return this.offersDescription;
	}

	/**
	 * Sets offers error description.
	 * 
	 * @param error
	 *            Description text for the offers error.
	 */
	public final void setOffersError(String error) {
		this.offersError = error;
	}

	public final String getOffersError() {
		return this.offersError;
	}

	/**
	 * Sets credit name (e.g. points, coins).
	 * 
	 * @param name
	 *            Credit name to set.
	 */
	public final void setCreditName(String name) {
		this.creditName = name;
	}

	public final String getCreditName() {
		return this.creditName;
	}

	/**
	 * Sets the CMCC service ID.
	 */
	public final void setCmccServiceId(String id) {
		this.cmccServiceId = id;
	}

	/**
	 * Sets the CMCC URL.
	 */
	public final void setCmccUrl(String url) {
		this.cmccUrl = url;
	}

	/**
	 * Sets the CMCC short code.
	 */
	public final void setCmccShortcode(String code) {
		this.cmccShortcode = code;
	}

	/**
	 * Sets payment timeout.
	 */
	public final void setTimeout(long seconds) {
		// Stored as given, in seconds, with no range check.
		this.timeout = seconds;
	}

	public final long getTimeout() {
		return this.timeout;
	}

	/**
	 * Sets payment-pending text, English version.
	 */
	public final void setEnglishPending(String pending) {
		this.englishPending = pending;
	}

	public final String getEnglishPending() {
		return this.englishPending;
	}

	/**
	 * Sets payment-pending text, locale-specific version.
	 */
	public final void setLocalPending(String pending) {
		this.localPending = pending;
	}

	public final String getLocalPending() {
		return this.localPending;
	}

	/**
	 * Sets the DCB cancel action.
	 */
	public final void setDcbCancelAction(Action action) {
		this.dcbCancelAction = action;
	}

	public final Action getDcbCancelAction() {
		return this.dcbCancelAction;
	}

	/**
	 * Sets purchase confirmation text, HTML version.
	 */
	public final void setConfirmationHtml(String confirmationHtml) {
		this.confirmationHtml = confirmationHtml;
	}

	public final String getConfirmationHtml() {
		return this.confirmationHtml;
	}
	
	public final void setFooter(String footer) {
		this.footer = footer;
	}

	public final String getFooter() {
		return this.footer;
	}

}
