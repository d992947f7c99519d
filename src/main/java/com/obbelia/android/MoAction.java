package com.obbelia.android;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

/**
 * Action which sends a Mobile Originated SMS with the given content to a shortcode.
 */
public final class MoAction implements Action {
    private final String name;
    private final String shortcode;
    private final String content;

    /**
     * Creates an action based on info from bundle. It handles instances of all Action inheritors.
     * 
     * @param bundle
     *            A bundle containing all the parameters needed to run the action, including its type.
     * @return An {@link Action} (or its inheritor class instance)
     */
    public static Action create(Context context, ServiceConfig config, Bundle bundle) {
        Action action;
        String actionType = bundle.getString("com.obbelia.android.bundle.TYPE");
        if ("http_request".equalsIgnoreCase(actionType)) {
            action = new HttpAction(context, bundle);
        } else if ("payment".equalsIgnoreCase(actionType)) {
            action = new PaymentAction(bundle);
        } else if ("trigger".equalsIgnoreCase(actionType)) {
            action = new Trigger(context, config, bundle);
        } else if ("mo".equalsIgnoreCase(actionType)) {
            action = new MoAction(bundle);
        } else if ("ui_prompt".equalsIgnoreCase(actionType)) {
            action = new PromptStep(bundle);
        } else if ("ui_dialog".equalsIgnoreCase(actionType)) {
            action = new DcbDialogAction(bundle);
        } else {
            throw new IllegalArgumentException("xpp contains an unknown action");
        }
        return action;
    }

    /**
     * Default constructor inits object.
     * 
     * @param name
     *            name of the action.
     * @param shortcode
     *            shortcode where message should be sent
     * @param content
     *            message content: will be sent as it is.
     */
    private MoAction(String name, String shortcode, String content) {
        super();
        this.name = name;
        this.shortcode = shortcode;
        this.content = content;
    }

    /**
     * Constructs MoAction based on info from bundle
     * 
     * @param bundle
     *            bundle containing info for constructing action.
     */
    private MoAction(Bundle bundle) {
        this(bundle.getString("com.obbelia.android.bundle.NAME"), bundle.getString("com.obbelia.android.bundle.SHORTCODE"),
                        bundle.getString("com.obbelia.android.bundle.CONTENT"));
    }

    /**
     * Creates a proper action instance for the action type given in the current XML element.
     * 
     * @param context
     *            the Android {@link Context}
     * @param xpp
     *            the parser positioned on the action element.
     * @return action for provided action type.
     */
    public static Action fromXml(Context context, XmlPullParser xpp) {
        Action action;
        final String actionType = xpp.getAttributeValue(null, "type");

        if ("http_request".equalsIgnoreCase(actionType)) {
            String url = xpp.getAttributeValue(null, "url");
            String method = xpp.getAttributeValue(null, "method");
            String actionName = xpp.getAttributeValue(null, "name");
            String responseType = xpp.getAttributeValue(null, "response");
            // anything other than an explicit "UNKNOWN" is treated as DCB_XML (1)
            int response = (("DCB_XML".equalsIgnoreCase(responseType) || !"UNKNOWN".equalsIgnoreCase(responseType))) ? 1
                            : 0;

            action = new HttpAction(context, url, method, actionName, response);
        } else if ("payment".equalsIgnoreCase(actionType)) {
            String name = xpp.getAttributeValue(null, "name");
            String status = xpp.getAttributeValue(null, "status");
            action = new PaymentAction(name, status);
        } else if ("mo".equalsIgnoreCase(actionType)) {
            String actionName = xpp.getAttributeValue(null, "name");
            String shortcode = xpp.getAttributeValue(null, "shortcode");
            String content = xpp.getAttributeValue(null, "content");
            action = new MoAction(actionName, shortcode, content);
        } else if ("ui_prompt".equalsIgnoreCase(actionType)) {
            String name = xpp.getAttributeValue(null, "name");
            String param = xpp.getAttributeValue(null, "param");
            String pattern = xpp.getAttributeValue(null, "pattern");
            String label = xpp.getAttributeValue(null, "label");
            String errorLabel = xpp.getAttributeValue(null, "error_label");
            String displayError = xpp.getAttributeValue(null, "display_error");
            String remeberText = xpp.getAttributeValue(null, "remember");
            boolean remember = true;
            if (!TextUtils.isEmpty(remeberText)) {
                remember = Boolean.parseBoolean(remeberText);
            }
            String inputTypeText = xpp.getAttributeValue(null, "input_type");
            int inputType = 1;
            if (!TextUtils.isEmpty(inputTypeText)) {
                try {
                    inputType = Integer.parseInt(inputTypeText);
                } catch (NumberFormatException e) {
                    String msg = "invalid inputType:" + inputTypeText;
                    inputType = 1;
                }
            }
            action = new PromptStep(name, param, pattern, label, errorLabel, displayError, remember, inputType);
        } else if ("ui_dialog".equalsIgnoreCase(actionType)) {
            try {
                action = new DcbDialogAction(xpp);
            } catch (Exception e) {
                action = null;
                DebugLog.reportException(e);
            }
        } else {
            throw new IllegalArgumentException(
                            "xpp contains an unknown action " + actionType);
        }
        return action;
    }

    @Override
    public final void execute(ServiceConfig config, BillingModel model, PendingPaymentListener listener) {
        String msg =  "Sending message to number: " + shortcode + " with content: " + content;
        SmsManager sm = SmsManager.getDefault();
        sm.sendTextMessage(shortcode, null, content, null, null);
    }

    @Override
    public final void addParam(Param param) {
        // MoAction does not use params.
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Bundle toBundle() {
        Bundle actionBundle = new Bundle();
        actionBundle.putString("com.obbelia.android.bundle.NAME", name);
        actionBundle.putString("com.obbelia.android.bundle.SHORTCODE", shortcode);
        actionBundle.putString("com.obbelia.android.bundle.CONTENT", content);
        actionBundle.putString("com.obbelia.android.bundle.TYPE", "mo");
        return actionBundle;
    }

    public static Trigger parseTrigger(XmlPullParser xpp) {
        final String triggerType = xpp.getAttributeValue(null, "type");
        final String triggerPattern = xpp.getAttributeValue(null, "pattern");
        return new Trigger(triggerType, triggerPattern);
    }
}
// end MoAction
