package com.obbelia.android;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obbelia.android.lib.model.ResponseListener;
import com.obbelia.android.lib.model.ServiceConfig;

import java.io.IOException;
import java.net.URI;

/**
 * This class retrieves the list of payment services available in user's
 * country from the web service. The result is passed to the
 * {@link ResponseListener}.<br/>
 * See {@link HttpFetcher} class for more details on usage of
 * this class.<br/>
 * The response is read with {@link ServicesXmlParser}.
 *
 */
public final class ServicesRequest extends HttpFetcher {
	private ResponseListener listener;
	private String serviceName, sessionKey, sku;
	private int mcc, mnc;
	/**
	 * Stored only; nothing in this class reads it.
	 */
	private boolean forceRefresh;
	private ServiceConfig result = null;
	private Context context;
	
	/**
	 * Constructor
	 * @param context local context
	 * @param forceRefresh refresh flag, stored but not used by the request
	 */
	public ServicesRequest(Context context, final boolean forceRefresh) {
		super(context);
		this.context = context;
		this.forceRefresh = forceRefresh;
	}
	
	/**
	 * Downloads list of all available services for current country.
	 * @param listener listener to receive service details
	 * @param serviceName ID of the service
	 * @param sessionKey session key of the service
	 * @param mcc Mobile Country Code value, used for determining country details 
	 * @param mnc Mobile Network Code value, used for determining operator details
	 * @param sku product SKU to get pricing info for, may be empty
	 */
	public final void requestServices(ResponseListener listener, String serviceName, String sessionKey,
			int mcc, int mnc, String sku) {
		this.listener = listener;
		this.serviceName = serviceName;
		this.sessionKey = sessionKey;
		this.sku = sku;
		this.mcc = mcc;
		this.mnc = mnc;
		URI link;
		String sig;
		String locale;

		// request signature built from service id and session key
		sig = concatParts(serviceName, sessionKey);
		// locale in the form language_COUNTRY, e.g. es_ES
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		// Language is lowercased and country uppercased, e.g. "en" and "gb" give "en_GB"; a locale
		// with no country gives "en_".
		locale = config.locale.getLanguage().toLowerCase() + "_" +
				config.locale.getCountry().toUpperCase(); 
		// A null or empty SKU leaves out the sku parameter entirely.
		if (TextUtils.isEmpty(sku))
			// GET services/7/:service_id.:sig.xml?mcc=..&mnc=..&locale=..&network_type=..
			link = URI.create(String.format("%s/%s/%s.%s.xml?mcc=%d&mnc=%d&locale=%s&network_type=%s",
					"https://payments.example/api", "services/7", serviceName, sig, mcc, mnc, locale, DeviceInfo.getNetworkType(context)));
		else 
			// same request limited to the given SKU
			link = URI.create(String.format("%s/%s/%s.%s.xml?mcc=%d&mnc=%d&locale=%s&network_type=%s&sku=%s",
					"https://payments.example/api", "services/7", serviceName, sig, mcc, mnc, locale, DeviceInfo.getNetworkType(context), this.sku));
		fetchAsync(new HttpRequest(link));
	}

	@Override
	protected final void onResponse(HttpResult result)
			throws IOException {
		super.onResponse(result);
		try {
			ServicesXmlParser parser = new ServicesXmlParser(context, serviceName, sessionKey, mcc, mnc);
			parser.setSku(sku);
			// Kept in a field for onFetched. If parsing throws, the field keeps its earlier value,
			// which is null for a fresh request.
			this.result = parser.parse(result.stream);
		} finally {
			// The body is closed whether or not parsing succeeded.
			if (result.stream != null) result.stream.close();
		}
	}

	@Override
	protected final void onFetched(HttpResult result) {
		try {
			// Success needs a parsed config, no fetch error and a listener.
			if (this.result != null && result.error == null && listener != null) {
				listener.onSuccess(this.result);
			} else {
				listener.onFailure(result.error);
			}
		} catch (Exception e) {
			DebugLog.reportException(e);
			// Exceptions from the listener callbacks land here too, so a listener whose onSuccess
			// throws is then also told onFailure. The exception class and message are wrapped in
			// an IOException.
			if (listener != null)
				listener.onFailure(new IOException(e.getClass().getName() + ": " + e.getMessage()));
		}
	}
}
