package com.obbelia.android;

import android.content.Context;

import com.obbelia.android.lib.model.Offer;
import com.obbelia.android.lib.model.ServiceConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser for offers response xmls. Collects the offered apps and passes
 * offer events and errors to the service data.
 */
public final class OffersParser {
	private ArrayList offers;
	private Context context;
	private ServiceConfig handler;

	public OffersParser(Context context, ServiceConfig handler) {
		this.context = context;
		this.handler = handler;
	}

	public final Offer[] parse(InputStream input) throws IOException {
		try {
			XmlPullParser parser = XmlPullParserFactory
					.newInstance().newPullParser();
			parser.setInput(input, null);

			offers = new ArrayList();
			parseOffersResponse(parser);
			Offer[] array = new Offer[offers.size()];
			String message = "OfferParser: " + offers.size() + " offers found";
			return (Offer[]) offers.toArray(array);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				throw new ApiException(false, -5,
						"reason: " + e.getMessage());
			}
		}
	}

	private void parseOffersResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; 
				eventType = parser.next()) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equalsIgnoreCase("offers_response")) {
					eventType = parser.next();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							if (parser.getName().equalsIgnoreCase("error")) {
								handler.setOffersError(parser.nextText());
							} else if (parser.getName().equalsIgnoreCase("offers")) {
								eventType = parser.next();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									if (parser.getEventType() == XmlPullParser.START_TAG) {
										if (parser.getName().equalsIgnoreCase("event")) {
											Trigger t = MoAction.parseTrigger(parser);
											eventType = parser.next();
											while (eventType != XmlPullParser.END_DOCUMENT
													&& eventType != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (parser.getName().equalsIgnoreCase("action")) {
														Action a = MoAction.fromXml(context, parser);

														for (eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT
																&& eventType != XmlPullParser.END_TAG; eventType = parser
																.next()) {
															if (parser.getEventType() == XmlPullParser.START_TAG
																	&& parser.getName().equalsIgnoreCase("params")) {
																parseParams(parser, a);
															}
														}

														if (a != null) {
															t.addReaction(a);
														}
													} else {
														skipUnknown(parser);
													}
												}
												eventType = parser.next();
											}
											handler.setOfferTrigger(t);
										} else if (parser.getName().equalsIgnoreCase("apps")) {
											parseApps(parser);
										} else {
											skipUnknown(parser);
										}
									}
									eventType = parser.next();
								}
							} else {
								skipUnknown(parser);
							}
						}
						eventType = parser.next();
					}
				} else {
					skipUnknown(parser);
				}
			}
		}
	}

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
				skipElement(parser);
			}
		}
	}

	private void parseApps(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT
				&& eventType != XmlPullParser.END_TAG; eventType = parser.next()) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equalsIgnoreCase("app")) {
					Offer offer = new Offer();
					offer.setGuid(parser.getAttributeValue(null, "id"));
					offer.setPriceCode(parser.getAttributeValue(null, "price_code"));
					try {
					    offer.setCreditAmount(Integer.parseInt(parser.getAttributeValue(null, "credits")));
					} catch(NumberFormatException e) {
                        throw new ApiException(false, -5,
                                "offers_response/apps/app@credits should be integer value");
					}
				    
					for (eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT
							&& eventType != XmlPullParser.END_TAG; eventType = parser.next()) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							if (parser.getName().equalsIgnoreCase("title")) {
								offer.setName(parser.nextText().trim());
								String message = "OfferParser: offer name - " + offer.getName();
							} else if (parser.getName().equalsIgnoreCase("description")) {
								offer.setDescription(parser.nextText().trim());
								String message = "OfferParser: offer description - " + offer.getDescription();
							} else if (parser.getName().equalsIgnoreCase("category")) {
								parser.nextText();
							} else if (parser.getName().equalsIgnoreCase("download_url")) {
								offer.setUrl(parser.nextText().trim());
							} else if (parser.getName().equalsIgnoreCase("image_url")) {
								offer.setIconUrl(parser.nextText().trim());
							} else {
								skipUnknown(parser);
							}
						}
					}
					offers.add(offer);
				} else {
					skipUnknown(parser);	
				}
			}
		}		
	}

	private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.next();
		while(eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.END_TAG) {
			eventType = parser.next();
		}
	}
	
	private static void skipUnknown(XmlPullParser parser) throws IOException, XmlPullParserException {
		skipElement(parser);
	}
}
