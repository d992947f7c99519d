package com.obbelia.android.lib.model;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Holds a single offer. Can be serialized to a Bundle.
 * 
 */
public final class Offer {
	private String guid;
	private String name;
	private String description;
	private String url;
	private Bitmap icon;
	private String iconUrl;
	private String priceCode;
	private int creditAmount;
	/**
	 * Neither enabled nor icon goes into toBundle(). A restored Offer is disabled and has no icon
	 * until they are set again.
	 */
	private boolean enabled=false;

	public Offer(Bundle bundle) {
		// The bundle must be non-null. Absent keys give null strings and a credit amount of 0.
		this();
		this.guid = bundle.getString("GUID");
		this.name = bundle.getString("NAME");
		this.description = bundle.getString("DESCRIPTION");
		this.url = bundle.getString("URL");
		this.icon = null;
		this.iconUrl = bundle.getString("ICON_URL");
		// The key spelling CREDIT_AMMOUNT must match toBundle() exactly; changing either side
		// alone loses the amount.
		this.creditAmount = bundle.getInt("CREDIT_AMMOUNT");
		this.priceCode = bundle.getString("PRICE_CODE");
	}

	/**
	 * A non-param constructor for Offer objects.
	 */
	public Offer() {
	}

	/**
	 * Sets offer GUID.
	 * 
	 * @param guid
	 *            String GUID.
	 */
	public final void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Sets offer name.
	 * 
	 * @param name
	 *            String name.
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets offer description.
	 * 
	 * @param description
	 *            String description.
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets offer URL.
	 * 
	 * @param url
	 *            String URL.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getPriceCode() {
		return priceCode;
	}

	/**
	 * Sets the offer's price code.
	 * 
	 * @param priceCode
	 *            New price code to set.
	 */
	public final void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public final String getGuid() {
		return guid;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getUrl() {
		return url;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final int getCreditAmount() {
		return creditAmount;
	}

	/**
	 * Sets the credit amount of the offer.
	 * 
	 * @param credits
	 *            Integer credit amount.
	 */
	public final void setCreditAmount(int credits) {
		this.creditAmount = credits;
	}

	/**
	 * Indicates state of the offer (enabled/disabled).
	 * 
	 * @return whether the offer is enabled
	 */
	public synchronized final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the current enabledness of the offer.
	 * 
	 * @param enabled Boolean state to set.
	 */
	public synchronized final void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}

	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("GUID", this.guid);
		bundle.putString("NAME", this.name);
		bundle.putString("DESCRIPTION", this.description);
		bundle.putString("URL", this.url);
		bundle.putString("ICON_URL", this.iconUrl);
		bundle.putString("PRICE_CODE", this.priceCode);
		bundle.putInt("CREDIT_AMMOUNT", this.creditAmount);
		return bundle;
	}
}
