/*
 * A payment step that sends an HTTP request built from a base URL and its named parameters,
 * optionally signed, and can parse a DCB XML reply into the billing model. Parameters arrive
 * through addParam. At execute time, blank ones are filled from the device and the billing model,
 * non-empty ones become query parameters in name order, and a "sig" hash is appended when signing
 * was requested. toBundle and the Bundle constructor carry every field across, so the action can
 * be saved and recreated.
 */
package com.obbelia.android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

public final class HttpAction extends HttpFetcher implements Action {

    private Context                    context;
    private String                     url;
    private String                     method;
    private String                     name;
    private boolean                    signed          = false;
    /**
     * Keys ignore case, so "User_Id" and "user_id" share one entry. Iteration follows
     * case-insensitive alphabetical order, and that order sets both the query order and the
     * signature input.
     */
    private TreeMap<String, Param>     params          = new TreeMap<String, Param>(
                                                        String.CASE_INSENSITIVE_ORDER);

    /**
     * cancel reads this flag, possibly from another thread, to decide whether a request is in
     * flight.
     */
    private volatile boolean           running;

    // 1 = DCB XML response, 0 = unknown response
    private int                        responseType;

    public HttpAction(Context context, String url, String method, String name,
                    int responseType) {
        super(context);
        String msg = "New httpAction[" + method + ", " + url + "]";
        this.url = url;
        this.method = method;
        this.context = context;
        this.name = name;
        this.responseType = responseType;
    }

    /**
     * Forces DCB XML parsing whatever the constructor was given.
     */
    public final void setDcbResponse() {
        this.responseType = 1;
    }

    @SuppressWarnings("unchecked")
    public HttpAction(Context context, Bundle bundle) {
        // RESPONSE_TYPE falls back to 1 when the bundle lacks it.
        this(context, bundle.getString("com.obbelia.android.bundle.URL"),
                        bundle.getString("com.obbelia.android.bundle.METHOD"),
                        bundle.getString("com.obbelia.android.bundle.NAME"),
                        bundle.getInt("com.obbelia.android.bundle.RESPONSE_TYPE", 1));

        signed = bundle.getBoolean("com.obbelia.android.bundle.SIGNATURE", false);
        // The bundle holds the parameters as a HashMap. Copying them back into the TreeMap
        // restores case-insensitive lookup and ordering. toBundle always writes this key.
        HashMap<String, Param> bundleParams = (HashMap<String, Param>) bundle
                        .getSerializable("com.obbelia.android.bundle.PARAMS");
        for (String key : bundleParams.keySet()) {
            params.put(key, bundleParams.get(key));
        }
    }

    public final Param getParam(String name) {
        return params.get(name);
    }

    @Override
    public final void addParam(Param param) {
        String msg;
        // A "sig" parameter, in any case, is not stored. It only switches signing on, and the hash
        // is computed at execute time.
        if ("sig".equalsIgnoreCase(param.getName())) {
            signed = true;
        } else {
            msg = "Added param " + param.getName() + " = " + param.getValue();
            // A later parameter with the same name, ignoring case, replaces the earlier one.
            params.put(param.getName(), param);
        }
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("com.obbelia.android.bundle.URL", url);
        bundle.putString("com.obbelia.android.bundle.METHOD", method);
        bundle.putString("com.obbelia.android.bundle.NAME", name);
        bundle.putString("com.obbelia.android.bundle.TYPE", "http_request");
        bundle.putInt("com.obbelia.android.bundle.RESPONSE_TYPE", responseType);
        bundle.putBoolean("com.obbelia.android.bundle.SIGNATURE", signed);
        HashMap<String, Param> bundleParams = new HashMap<String, Param>(
                        params.size());
        for (String key : params.keySet()) {
            bundleParams.put(key, params.get(key));
        }
        bundle.putSerializable("com.obbelia.android.bundle.PARAMS", bundleParams);
        return bundle;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Only parameters already declared are filled, and only when their value is null or empty. An
     * undeclared name is never added.
     */
    private void fillParamIfEmpty(String name, String value) {
        Param param = params.get(name);
        if (param != null && TextUtils.isEmpty(param.getValue())) {
            param.setValue(value);
        }
    }

    @Override
    public final void execute(ServiceConfig config, BillingModel model, PendingPaymentListener listener)
                    throws ApiException {

        fillParamIfEmpty("network_type", DeviceInfo.getNetworkType(this.context));
        fillParamIfEmpty("service_id", model.getServiceId());
        fillParamIfEmpty("payment_code", model.getPaymentCode());
        fillParamIfEmpty("price_code", model.getPriceCode());
        fillParamIfEmpty("product_name", model.getProductName());
        fillParamIfEmpty("service_name", config.getName());
        fillParamIfEmpty("user_id", model.getUserId());
        // A multiplier of 1.5 becomes "1.50". Locale.ENGLISH keeps '.' as the decimal separator
        // whatever the device locale.
        fillParamIfEmpty("multiplier",
                        String.format(Locale.ENGLISH, "%.2f", model.getMultiplier()));
        fillParamIfEmpty("sku", model.getSku());

        final Uri.Builder b = Uri.parse(this.url).buildUpon();
        String msg;

        // add params
        for (Param param : params.values()) {
            final String value = param.getValue();
            // Empty values are left out of the query. An empty required parameter only produces a
            // message.
            if (!TextUtils.isEmpty(value)) {
                param.setValue(value);
                b.appendQueryParameter(param.getName(), value);
            } else if (param.isRequired()) {
                msg = "Required param(" + param.getName() + " left empty.";
            }
        }

        // signature if there should be
        if (signed) {
            // The signature is appended last and covers the same non-empty parameters that were
            // added to the query.
            b.appendQueryParameter("sig", computeSignature(config));
        }
        // parametrize url
        final URI uri = URI.create(b.build().toString());

        final String httpMethod = this.method;
        final HttpRequest request = new HttpRequest(uri, 1, 20000, 1);

        // run the request
        running = true;
        // This is the inherited single-argument fetch, not this action's three-argument execute.
        final HttpResult result = this.execute(request);
        msg = "response received, statusCode" + result.statusCode;
        // With response type 0 the result is not read.
        if(responseType == 1) {
            PaymentResponseParser parser = new PaymentResponseParser(context, config, model);
            try {
                // A stored transport error is rethrown. If it is an IOException, the catch below
                // turns it into the "Timeout" ApiException.
                if (result.error != null) {
                    // rethrow exception
                    throw result.error;
                }
                if (result.statusCode == 200 && result.stream != null) {
                    parser.parse(result.stream);
                } else {
                    msg = "Server didn't returned code 200 OK.";
                    DebugLog.debug(msg);
                    // Any status other than 200, or a missing body, ends the step with
                    // ApiException code 8.
                    throw new ApiException(true, 8,
                                    "Server didn't returned code 200 OK");
                }
            } catch (IOException e) {
                throw new ApiException(true, 8, "Timeout");
            }
        }
        // Cleared only when execute finishes without an exception.
        running = false;
    }

    /**
     * Joins name=value for each non-empty parameter in map order, with no separators, appends the
     * app id, and returns the MD5 hex of the result. For example, a=1 and b=2 with app id X hash
     * the string "a=1b=2X".
     */
    private String computeSignature(ServiceConfig config) {
        String msg;
        final StringBuilder sb = new StringBuilder();
        // build string to hash
        for (Map.Entry<String, Param> entry : params.entrySet()) {
            final Param param = entry.getValue();
            if (!TextUtils.isEmpty(param.getValue())) {
                sb.append(param.getName()).append('=').append(
                                param.getValue());
            }
        }

        // add secret key
        sb.append(config.getAppId());

        // compute hash
        final String hash = ObbeliaUtils.md5Hex(sb.toString());

        msg = "hashed string: " + sb.toString();
        msg = "hash: " + hash;

        return hash;
    }

    @Override
    public final synchronized void cancel() {
        // Cancels only while a request is in flight. The method is synchronized, so calls from
        // different threads run one at a time.
        if (running) super.cancel();
    }
}
// end HttpAction
