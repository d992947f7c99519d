/*
 * Builds a prompt dialog description from an <action> XML element or from a Bundle, and hands it
 * to the payment listener's onError when executed. The XML constructor walks each child element
 * and calls the matching PromptBuilder method. The radiogroup and select elements pass their
 * option children to parseOptions. toBundle stores the dialog under the WRAPPER key, which is the
 * same key the Bundle constructor reads, so the action can be saved and rebuilt.
 */
package com.obbelia.android;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

public final class DcbDialogAction implements Action {

    /**
     * Both constructors set this, but toBundle still leaves it out when it is null.
     */
    private PromptDialog model;

    public DcbDialogAction(Bundle bundle) {
        // Reads the dialog from the key that toBundle writes. The key's presence is not checked
        // here.
        Bundle modelBundle = bundle.getBundle("com.obbelia.android.bundle.WRAPPER");
        model = new PromptDialog(modelBundle);
    }

    /**
     * The parser should stand on the START_TAG of <action>. When this returns, it stands on the
     * END_TAG that closes <action>, or on END_DOCUMENT.
     */
    protected DcbDialogAction(XmlPullParser xpp) throws IOException, XmlPullParserException {
        PromptBuilder builder = new PromptBuilder();

        // A different starting tag only builds a message, and parsing carries on regardless.
        if (xpp.getEventType() == XmlPullParser.START_TAG &&
            "action".equalsIgnoreCase(xpp.getName())) {
            // positioned on <action> as expected
        } else {
            String msg = "DcbDialogAction(XmlPullParser) : current tag is <" + xpp.getName() +
                            "> instead of <action>";
        }

        // for each child element, delegate the decoding
        // to the appropriate builder method...
        int eventType = xpp.next();
        // The first END_TAG met at this depth is </action>. Each child is fully consumed, by
        // nextText, skipElement or parseOptions, before the next call to next(). Text between
        // children is ignored.
        while (!(eventType == XmlPullParser.END_DOCUMENT ||
                 eventType == XmlPullParser.END_TAG)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = xpp.getName();
                if (tagName.equalsIgnoreCase("text")) {
                    // nextText returns the element's text and leaves the parser on that element's
                    // END_TAG.
                    builder.addText(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("webview")) {
                    // The text of a <webview> element is added as a button.
                    builder.addButton(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("input")) {
                    String label = xpp.getAttributeValue(null, "label");
                    String param = xpp.getAttributeValue(null, "param");
                    String value = xpp.getAttributeValue(null, "value");
                    String pattern = xpp.getAttributeValue(null, "pattern");
                    String error_label = xpp.getAttributeValue(null, "error_label");
                    // When these attributes are absent, compact and remember fall back to true and
                    // type falls back to 1.
                    boolean compact = ObbeliaUtils.getBooleanAttribute(xpp, "compact", true);
                    boolean remember = ObbeliaUtils.getBooleanAttribute(xpp, "remember", true);
                    int type = ObbeliaUtils.getIntAttribute(xpp, "type", 1);
                    builder.addInput(label, param, value, pattern, error_label, type, remember,
                                    compact);
                    // Moves past the rest of <input>, so the loop resumes after its END_TAG.
                    ObbeliaUtils.skipElement(xpp);
                } else if (tagName.equalsIgnoreCase("checkbox")) {
                    String label = xpp.getAttributeValue(null, "label");
                    String param = xpp.getAttributeValue(null, "param");
                    String errorLabel = xpp.getAttributeValue(null, "error_label");
                    boolean checked = ObbeliaUtils.getBooleanAttribute(xpp, "checked", false);
                    boolean remember = ObbeliaUtils.getBooleanAttribute(xpp, "remember", true);

                    // expected state: 0 = not given, 1 = "true", 2 = "false"
                    String expectedValue = xpp.getAttributeValue(null, "expected");
                    // The comparisons ignore case, so expected="FALSE" gives 2. Any other value,
                    // or no attribute at all, leaves 0.
                    int expected = 0;
                    if ("true".equalsIgnoreCase(expectedValue))
                        expected = 1;
                    if ("false".equalsIgnoreCase(expectedValue))
                        expected = 2;

                    builder.addCheckbox(label, param, checked, expected, errorLabel, remember);
                    ObbeliaUtils.skipElement(xpp);
                } else if (tagName.equalsIgnoreCase("radiogroup")) {
                    String param = xpp.getAttributeValue(null, "param");
                    String errorLabel = xpp.getAttributeValue(null, "error_label");
                    int selected = ObbeliaUtils.getIntAttribute(xpp, "selected", 0);
                    // -1 is the fallback when no expected index is given.
                    int expected = ObbeliaUtils.getIntAttribute(xpp, "expected", -1);
                    boolean remember = ObbeliaUtils.getBooleanAttribute(xpp, "remember", true);
                    // parseOptions reads up to and including </radiogroup>, so no skipElement is
                    // needed here.
                    Choice[] options = parseOptions(xpp, "radiobutton");
                    builder.addChoice(param, options, selected, expected, errorLabel, remember);

                } else if (tagName.equalsIgnoreCase("select")) {
                    String param = xpp.getAttributeValue(null, "param");
                    String errorLabel = xpp.getAttributeValue(null, "error_label");
                    int selected = ObbeliaUtils.getIntAttribute(xpp, "selected", 0);
                    int expected = ObbeliaUtils.getIntAttribute(xpp, "expected", -1);
                    boolean remember = ObbeliaUtils.getBooleanAttribute(xpp, "remember", true);
                    // Same as radiogroup, except the options come from <option> children and go to
                    // addMultiChoice.
                    Choice[] options = parseOptions(xpp, "option");
                    builder.addMultiChoice(param, options, selected, expected, errorLabel, remember);
                } else {
                    String msg = "DcbDialogAction(XMLPullParser) : unexpected tag \"" + tagName + "\"";
                    // An unknown element is skipped whole, so its nested END_TAGs cannot end the
                    // loop early.
                    ObbeliaUtils.skipElement(xpp);
                }
            }

            // SHIFT
            eventType = xpp.next();
        }
        // The dialog is built only after every child has been read.
        model = builder.build();
    }

    /**
     * Collects label/value pairs from the child elements with the given tag, in document order,
     * and stops at the parent's END_TAG. With no matching children it returns an empty array.
     */
    private static Choice[] parseOptions(XmlPullParser xpp, String tag) throws IOException, XmlPullParserException {
        ArrayList<Choice> result = new ArrayList<Choice>();
        int eventType = xpp.next();
        while (!(eventType == XmlPullParser.END_DOCUMENT ||
                 eventType == XmlPullParser.END_TAG)) {
            if (xpp.getEventType() == XmlPullParser.START_TAG &&
                xpp.getName().equalsIgnoreCase(tag)) {
                String label = xpp.getAttributeValue(null, "label");
                String value = xpp.getAttributeValue(null, "value");
                result.add(new Choice(label, value));
                // Consumes the option element through its END_TAG, so the loop stops only at the
                // parent's closing tag.
                ObbeliaUtils.skipElement(xpp);
            }
            eventType = xpp.next();
        }
        return result.toArray(new Choice[result.size()]);
    }

    /**
     * Hands the PromptDialog of this action to the listener.
     */
    @Override
    public final void execute(ServiceConfig config, BillingModel model, PendingPaymentListener listener) {
        // The dialog reaches the listener through onError. The config and billing model are not
        // read.
        listener.onError(this.model);
    }

    @Override
    public final void addParam(Param param) {
        // Not used by this action.
    }

    @Override
    public final String getName() {
        return "DCB Dialog";
    }

    @Override
    public final Bundle toBundle() {
        Bundle actionBundle = new Bundle();

        // MoAction.create uses the TYPE value "ui_dialog" to choose this class when rebuilding the
        // action from the bundle.
        actionBundle.putString("com.obbelia.android.bundle.NAME", "DCB Dialog");
        actionBundle.putString("com.obbelia.android.bundle.TYPE", "ui_dialog");
        if (model != null) actionBundle.putBundle("com.obbelia.android.bundle.WRAPPER", model.toBundle());
        String msg = "bundle: " + actionBundle.toString();
        return actionBundle;
    }
}
// end DcbDialogAction
