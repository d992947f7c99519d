/*
 * Reads a payment response XML stream with a pull parser and routes its content into the
 * BillingModel and ServiceConfig given at construction. A payment element whose final attribute is
 * true only has its status mapped and applied to the listener. Otherwise the rest of the document
 * is scanned for action elements, which go to the handler, and for events blocks, whose event
 * elements become triggers carrying their nested actions. Non-IO failures while parsing are
 * rethrown as ApiException.
 */
package com.obbelia.android;

import android.content.Context;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.ServiceConfig;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser for payment response xmls. Final responses set the billing status,
 * other responses add their actions and event triggers to the service data.
 */
public final class PaymentResponseParser {
	private Context context;
	private ServiceConfig handler;
	private BillingModel listener;

	public PaymentResponseParser(Context context, ServiceConfig handler,
			BillingModel listener) {
		this.context = context;
		this.handler = handler;
		this.listener = listener;
	}

	public final void parse(InputStream input) throws IOException {
		try {
			XmlPullParser parser = XmlPullParserFactory
					.newInstance().newPullParser();
			parser.setInput(input, null);

			// The non-final branch reuses eventType and consumes the document through to its end,
			// so only the first payment element is acted on in that case.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equalsIgnoreCase("payment")) {
					String status = parser.getAttributeValue(null, "status");
					String isFinal = parser.getAttributeValue(null, "final");

					// parseBoolean is true only for "true" in any letter case, so a missing final
					// attribute counts as non-final.
					if (Boolean.parseBoolean(isFinal)) {
						listener.applyStatus(mapStatus(status));
					} else {
						// parsing action tags
						for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
								.next()) {
							if (parser.getEventType() == XmlPullParser.START_TAG) {

								if (parser.getName().equalsIgnoreCase("action")) {
									Action action = parseAction(parser);
									// An action named cancel, compared case-insensitively, becomes
									// the handler's cancel action instead of being added as an
									// ordinary action.
									if (action != null)
										if ("cancel".equalsIgnoreCase(action
												.getName())) {
											handler.setDcbCancelAction(action);
										} else {
											handler.addDcbAction(action);

										}

								} else if (parser.getName().equalsIgnoreCase(
										"events")) {
									for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT
											&& eventType != XmlPullParser.END_TAG; eventType = parser
											.next()) {
										if (parser.getEventType() == XmlPullParser.START_TAG
												&& parser.getName()
														.equalsIgnoreCase(
																"event")) {
											eventType = parser.getEventType();
											Trigger t = MoAction
													.parseTrigger(parser);
											// Each parseAction call consumes its action through
											// the action's own END_TAG, so the first END_TAG this
											// loop sees belongs to the event itself.
											while (eventType != XmlPullParser.END_DOCUMENT
													&& eventType != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG
														&& parser.getName()
																.equalsIgnoreCase(
																		"action")) {
													Action a = parseAction(parser);
													if (a != null)
														t.addReaction(a);
												}
												eventType = parser.next();
											}
											// Triggers go through the same addDcbAction call as
											// plain actions.
											handler.addDcbAction(t);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// IOExceptions propagate unchanged; XmlPullParserException and runtime errors become
			// an ApiException with code -5 and the message prefixed "reason: ".
			if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				throw new ApiException(false, -5, "reason: "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Builds the action from the current start tag, then reads its children up to the action's
	 * END_TAG, filling in params from any params element; the parser is left on that END_TAG.
	 */
	Action parseAction(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		Action a = MoAction.fromXml(context, parser);

		for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT
				&& eventType != XmlPullParser.END_TAG; eventType = parser.next()) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equalsIgnoreCase("params")) {
				parseParams(parser, a);
			}
		}
		return a;
	}

	/**
	 * Reads param elements until the params END_TAG; required is true only when the attribute is
	 * present and equals "true" ignoring case. The empty inner loop skips to each param's own
	 * END_TAG so the outer loop does not take it for the end of params.
	 */
	private static void parseParams(XmlPullParser parser, Action action)
			throws IOException, XmlPullParserException {
		for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT
				&& eventType != XmlPullParser.END_TAG; eventType = parser.next()) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equalsIgnoreCase("param")) {

				String name = parser.getAttributeValue(null, "name");
				String value = parser.getAttributeValue(null, "value");
				String isRequired = parser.getAttributeValue(null, "required");

				action.addParam(new Param(name, value, isRequired != null
						&& Boolean.parseBoolean(isRequired)));

				// param is empty
				for (eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT
						&& eventType != XmlPullParser.END_TAG; eventType = parser.next()) {

				}
			}
		}
	}

	/**
	 * Case-insensitive mapping: "OK" gives CONFIRMED, "Failed" gives BILLFAIL, and any other
	 * value, such as "pending", gives NOTCONFIRMED.
	 */
	public static String mapStatus(String providerStatus) {
		if (providerStatus.equalsIgnoreCase("ok")) {
			return "CONFIRMED";
		} else if (providerStatus.equalsIgnoreCase("failed")) {
			return "BILLFAIL";
		}

		return "NOTCONFIRMED";
	}
}
