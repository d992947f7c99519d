/*
 * Reads the services XML returned by the payment API into one ServiceConfig for the phone's
 * current country (matched by MCC) and operator (matched by MNC), optionally keeping only the
 * prices for one SKU. parse checks the root version and status, then hands each service element to
 * parseService. parseService walks the countries one by one, collects prices, operator settings
 * and DCB actions while setting countryFound and networkFound, and keeps or discards that
 * country's data at its end tag. Reading stops at the first country whose MCC matches, and parse
 * then turns the flags and the disabled state into ApiException codes. Every nested loop relies on
 * each handled child leaving the parser on its own end tag, because the first END_TAG a loop sees
 * ends it.
 */
package com.obbelia.android;

import android.content.Context;
import android.text.TextUtils;

import com.obbelia.android.lib.model.ServiceConfig;
import com.obbelia.android.lib.model.ServiceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses larger XML with all services available for
 * the current country and network operator.<br/>
 * 
 */
public final class ServicesXmlParser {
	/**
	 * Shared by parse and all helper methods; each helper reads attributes at the parser's current
	 * start tag and must leave the parser on that element's end tag.
	 */
	private XmlPullParser parser;
	/**
	 * Set by parseService when an mcc or mnc code equals the constructor's values, or when a
	 * message profile has all_operators true; parse throws codes 5 and 7 when they stay false.
	 * parse resets neither flag, so they start false only on a new instance.
	 */
	private boolean countryFound = false, networkFound = false;
	private int mcc, mnc;
	private ServiceConfig product;
	private String sku;
	private Context context;
	/**
	 * Taken from the disabled attribute of the country being read and reset when that country is
	 * discarded, so only the matching country can make parse throw code -9 with disabledReason.
	 */
	private boolean disabled;
	private String disabledReason;
	/**
	 * Raw list of parsed action objects from the first matching operator that had any. They are
	 * copied into the product only when the country also matches and the product has no DCB
	 * actions yet.
	 */
	private ArrayList pendingDcbActions = new ArrayList();
	
	/**
	 * Constructor
	 * @param ctx context, used to enable reverse button order on the activity
	 * @param countryName first value passed to the {@link ServiceConfig}
	 * @param serviceName second value passed to the {@link ServiceConfig}
	 * @param mcc MCC code of the mobile network operator the phone is currently using
	 * @param mnc MNC code of the mobile network operator the phone is currently using
	 */
	public ServicesXmlParser(Context ctx, final String countryName, final String serviceName, final int mcc, final int mnc) {
		// The two names are passed on in the same order; parseService later requires the service
		// element's id attribute to equal product.getServiceId().
		this.product = new ServiceConfig(countryName, serviceName);
		this.context = ctx;
		this.mcc = mcc;
		this.mnc = mnc;
	}
	
	/**
	 * Optional setter for set product sku.
	 */
	public final void setSku(String sku) {
		// A null or empty SKU keeps every price of the matching network; otherwise only prices
		// whose sku attribute equals it, ignoring case, are added.
		this.sku = sku;
	}

	/**
	 * Parses input XML stream.
	 * @param stream input data
	 * @return {@link ServiceConfig}
	 * @throws IOException  
	 */
	public final ServiceConfig parse(InputStream stream) throws IOException {
		try {
			// A fresh pull parser is created for each call; the stream is not closed here, so the
			// caller must close it.
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, null);	// initialize XML parser
			// Per-call state is cleared before reading, so a reused instance does not carry over
			// an earlier disabled flag, reason or action list.
			disabled = false;
			disabledReason = null;
			pendingDcbActions.clear();

			int state = parser.getEventType();
			while (state != XmlPullParser.END_DOCUMENT) {
				// Events before the root element are skipped by the outer loop; only a
				// services_api_response start tag is examined.
				if (parser.getEventType() == XmlPullParser.START_TAG &&
					parser.getName().equalsIgnoreCase("services_api_response")) {
					final String xmlVer = parser.getAttributeValue(null, "version");
					// Any version other than 7.0, including a missing attribute, is rejected with
					// code -6 before anything else is read.
					if (!"7.0".equalsIgnoreCase(xmlVer))
						throw new ApiException(true, -6,
								"big XML has version=" + xmlVer + ", supported=7.0");
					// the server names the version of the translated strings to use
					final String translations = parser.getAttributeValue(null, "translations");
					// A non-numeric translations value throws NumberFormatException, which reaches
					// the generic handler below, so parse reports it and returns null.
					if (translations != null)
						ResourceLoader.switchToVersion(context, Integer.parseInt(translations));
					// Begins on the root start tag itself, so the first pass only advances. The
					// loop ends at the first END_TAG reached, which is the root's own end tag as
					// long as the status and service handlers consume their elements.
					state = parser.getEventType();
					while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							if (parser.getName().equalsIgnoreCase("status")) {
								// parse status block and process errors
								parseStatus();
							} else if (parser.getName().equalsIgnoreCase("service")) {
								// retrieve price details which are country specific
								parseService();
								// A matched country ends the read, so the rest of the root and of
								// the document is not parsed, and a status element placed after it
								// is never checked.
								if (countryFound) break;
							}
						}
						state = parser.next();
					}
					if (countryFound) break;
				}
				state = parser.next();
			}
			// The checks run in this order: a country that is found and disabled gives code -9
			// even if the network matched, and a found country with no mnc match gives code 7.
			if (disabled)
				throw new ApiException(true, -9, disabledReason, false);
			if (!countryFound)
				throw new ApiException(true, 5, "No country with mcc=" + mcc + " found");
			if (!networkFound)
				throw new ApiException(true, 7, "No network with mnc=" + mnc + " found");
			// An unmatched SKU is only logged; the config is still validated and returned with no
			// prices.
			if (!TextUtils.isEmpty(sku) && product.getPriceCount() == 0) {
				DebugLog.error("Product with SKU = " + sku + " isn't found.");
			}
			product.validate();
			return product;
		} catch (IOException ioe) {
			throw ioe;
		} catch (XmlPullParserException xppe) {
			throw new ApiException(true, -5, "xppe: " + xppe.getMessage());
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
		return null;
	}

	/**
	 * Reads the status element. The code attribute must parse as an integer, else code -5 is
	 * thrown. A non-zero code is thrown with the status attribute as its message, e.g. code="3"
	 * gives ApiException code 3, while code="0" is accepted. The method then advances to the next
	 * end tag, which is the status element's own only when it has no child elements.
	 */
	private void parseStatus() throws IOException, XmlPullParserException {
		final String sc = parser.getAttributeValue(null, "status");
		final String s = parser.getAttributeValue(null, "code");
		final int errCode;
		try {
			errCode = Integer.parseInt(s);
		} catch (Exception e) {
			throw new ApiException(true, -5, "couldn't parse XML");
		}
		if (errCode != 0)
			throw new ApiException(true, errCode, sc);
		int state = parser.getEventType();
		while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
			state = parser.next();
		}
	}
	
	/**
	 * Stops early at the first country whose mcc_codes contain the current MCC, leaving that
	 * country's prices, texts and settings in product. For a non-matching country, the prices,
	 * pending actions and disabled state are cleared at its end tag, but other values it wrote to
	 * product remain until a later country overwrites them.
	 */
	private void parseService() throws IOException, XmlPullParserException {
		final String sn = parser.getAttributeValue(null, "id");
		// A mismatched id rejects the whole response with code -3 before any country is read.
		if (!product.getServiceId().equals(sn))
			throw new ApiException(true, -3, "Service ID does not match the one received from server. discarding.");
		int state = parser.getEventType();
		
		while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equalsIgnoreCase("countries")) {
					state = parser.getEventType();
					while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							if (parser.getName().equalsIgnoreCase("country")) {
								product.setVirtualCreditSales(Boolean.parseBoolean(parser.getAttributeValue(null, "virtual_credit_sales")));
								product.setVat(parser.getAttributeValue(null, "vat"));
								product.setTimeout(ObbeliaUtils.getLongAttribute(parser, "timeout"));
								// Only the exact lowercase string true disables the country.
								disabled = TextUtils.equals(parser.getAttributeValue(null, "disabled"), "true");
								// Each country resets networkFound, so an operator match only
								// counts within the country that also matches the MCC.
								networkFound = false;
								
								state = parser.getEventType();
								while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
									if (parser.getEventType() == XmlPullParser.START_TAG) {
										if (parser.getName().equalsIgnoreCase("prices")) {
											
											state = parser.getEventType();
											while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (parser.getName().equalsIgnoreCase("price")) {
														// The price's attributes are stored now, but the
														// price is added only at its end, and only if a
														// network has matched by then.
														ServiceInfo info = new ServiceInfo();
														try {
															info.setServiceName(parser.getAttributeValue(null, "amount"));
															info.setPaymentCode(parser.getAttributeValue(null, "currency"));
															info.setKeyword(parser.getAttributeValue(null, "code"));
															info.setShortCode(parser.getAttributeValue(null, "display"));
															// The sku attribute is stored through setConfirmText
															// and read back through getConfirmText for the SKU
															// filter.
															info.setConfirmText(parser.getAttributeValue(null, "sku"));
															info.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "vat_included")));
														} catch (Exception e) {
															throw new ApiException(true, -5, "Malformed price tag in XML");
														}

														// parse message profile tag first
														String priceText = null, headerText = null;
														state = parser.getEventType();
														while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
															if (parser.getEventType() == XmlPullParser.START_TAG) {
																if (parser.getName().equalsIgnoreCase("message_profile")) {
																	try {
																		// all_operators true counts as a network match
																		// without checking any mnc codes; any exception here
																		// is ignored.
																		boolean b = Boolean.parseBoolean(parser.getAttributeValue(null, "all_operators"));
																		if (b) networkFound = true;
																	} catch (Exception e) {}
																	priceText = parser.getAttributeValue(null, "keyword");
																	headerText = parser.getAttributeValue(null, "shortcode");
																	
																	state = parser.getEventType();
																	while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
																		if (parser.getEventType() == XmlPullParser.START_TAG) {
																			if (parser.getName().equalsIgnoreCase("operators")) {
																				
																				state = parser.getEventType();
																				while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
																					if (parser.getEventType() == XmlPullParser.START_TAG) {
																						if (parser.getName().equalsIgnoreCase("operator")) {
																							// parse operator tag first
																							String creditName = null, creditAmount = null, creditDisplay = null, creditDescription = null;
																							String dcb = parser.getAttributeValue(null, "billing_type");
																							// billing_type is compared ignoring case: dcb maps
																							// to 1, and anything other than cmcc or dcb,
																							// including a missing attribute, stays 0.
																							int dcbStatus = 0;
																							// 2 marks CMCC billing
																							if ("cmcc".equalsIgnoreCase(dcb))
																								dcbStatus = 2;
																							else if ("dcb".equalsIgnoreCase(dcb))
																								dcbStatus = 1;
																							ArrayList dcbActions = new ArrayList();
																							String confirmationText = null, confirmationHtml = null;
																							String cmccServiceId = null, cmccUrl = null, cmccShortcode = null;
																							boolean reverseButtons = false;
																							// These defaults apply when the operator has no
																							// credits or confirmation child: the multiplier
																							// stays true and the buttons keep their order.
																							boolean multiply = true;
																							
																							state = parser.getEventType();
																							while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
																								if (parser.getEventType() == XmlPullParser.START_TAG) {
																									if (parser.getName().equalsIgnoreCase("cmcc_config")) {
																										cmccServiceId = parser.getAttributeValue(null, "cpid");
																										cmccUrl = parser.getAttributeValue(null, "url");
																										cmccShortcode = parser.getAttributeValue(null, "shortcode");

																										// skipElement stops at the first end tag, so this
																										// assumes cmcc_config has no child elements.
																										skipElement();
																									} else if (parser.getName().equalsIgnoreCase("mnc_codes")) {
																										
																										state = parser.getEventType();
																										while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
																											if (parser.getEventType() == XmlPullParser.START_TAG) {
																												// iterate through mnc codes looking for the current one
																												if (parser.getName().equalsIgnoreCase("mnc")) {
																													try {
																														// A missing or non-numeric code attribute makes
																														// Integer.valueOf fail, which rejects the response
																														// with code -5.
																														int tmp = Integer.valueOf(parser.getAttributeValue(null, "code"));
																														if (tmp == mnc) {
																															networkFound = true;
																														}
																													} catch (Exception e) {
																														throw new ApiException(true, -5, "malformed mnc code");
																													}
																													
																													skipElement();
																												}
																											}
																											state = parser.next();
																										}
																										
																									} else if (parser.getName().equalsIgnoreCase("credits")) {
																										// we're at credits tag finally, read values
																										creditName = parser.getAttributeValue(null, "name");
																										creditAmount = parser.getAttributeValue(null, "amount");
																										creditDisplay = parser.getAttributeValue(null, "display");
																										creditDescription = parser.getAttributeValue(null, "description");
																										multiply = ObbeliaUtils.getBooleanAttribute(parser, "multiplier", true);
																										skipElement();
																									} else if (parser.getName().equalsIgnoreCase("confirmation_text")) {
																										reverseButtons = ObbeliaUtils.getBooleanAttribute(parser, "reverse_buttons", false);
																										// nextText leaves the parser on the element's end
																										// tag, which the loop then steps past.
																										confirmationText = parser.nextText();
																									} else if (parser.getName().equalsIgnoreCase("confirmation_html")) {
																										// When both confirmation_text and confirmation_html
																										// appear, the later one decides reverseButtons.
																										reverseButtons = ObbeliaUtils.getBooleanAttribute(parser, "reverse_buttons", false);
																										confirmationHtml = parser.nextText();
																									} else if (parser.getName().equalsIgnoreCase("opt_in_profile")) {
																										parseOptIn(info);
																									} else if (parser.getName().equalsIgnoreCase("action")) {
																										// the steps of a DCB payment flow
																										dcbActions.add(new PaymentResponseParser(context, product, null).parseAction(parser));
																									}
																								}
																								state = parser.next();
																							}
																							
																							// networkFound is not cleared between operators, so
																							// once one operator matches, each later operator in
																							// the same country also writes its values here and
																							// overrides the earlier ones.
																							if (networkFound) {
																								product.setConfirmationText(confirmationText);
																								product.setConfirmationHtml(confirmationHtml);
																								product.setDcbStatus(dcbStatus);
																								info.setCurrency(creditName);
																								info.setPriceAmount(creditAmount);
																								info.setMessageTemplate(creditDisplay);
																								info.setScalable(multiply);
																								info.setCountry(creditDescription);
																								if (reverseButtons) {
																									// The cast fails when the context isn't a
																									// ObbeliaActivity; the error is ignored and the
																									// button order is left as is.
																									try {
																										((ObbeliaActivity)context).enableReverseButtonOrder();
																									} catch (Exception e) {}
																								}
																								product.setCmccServiceId(cmccServiceId);
																								product.setCmccUrl(cmccUrl);
																								product.setCmccShortcode(cmccShortcode);
																								// Only the first matching operator that has actions
																								// supplies the pending list; later matches leave it
																								// unchanged.
																								if (pendingDcbActions.isEmpty())
																									pendingDcbActions.addAll(dcbActions);
																							}
																						}
																					}
																					state = parser.next();
																				}
																			} else if (parser.getName().equalsIgnoreCase("confirmation_profile")) {
																				// The failed_pattern and confirmation_pattern
																				// attributes are stored on the price through
																				// setNetwork and setOperator.
																				info.setNetwork(parser.getAttributeValue(null, "failed_pattern"));
																				info.setOperator(parser.getAttributeValue(null, "confirmation_pattern"));

																				skipElement();
																			} else if (parser.getName().equalsIgnoreCase("opt_in_profile")) {
																				parseOptIn(info);
																			}
																		}
																		state = parser.next();
																	}
																	// The message profile's keyword and shortcode are
																	// kept only once a network has matched.
																	if (networkFound) {
																		info.setPriceText(priceText);
																		info.setHeaderText(headerText);
																	}
																}
															}
															state = parser.next();
														}
														
														// the price is kept when no SKU was requested
														// or when its SKU matches the requested one
														if (networkFound && (TextUtils.isEmpty(sku) || sku.equalsIgnoreCase(info.getConfirmText())))
															product.addPrice(info);
														
													} // end if (price)
												}
												state = parser.next();
											}
										} else if (parser.getName().equalsIgnoreCase("mcc_codes")) {
											// parse mcc codes looking for the current mcc code
											state = parser.getEventType();
											// Sets countryFound when any mcc code equals the
											// current MCC. This block may come before or after
											// prices, which is why prices are kept or dropped only
											// at the country's end tag.
											while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (parser.getName().equalsIgnoreCase("mcc")) {
														try {
															int tmp = Integer.valueOf(parser.getAttributeValue(null, "code"));
															if (tmp == mcc) {
																countryFound = true;
															}
														} catch (Exception e) {
															throw new ApiException(true, -5, "malformed mcc code");
														}

														skipElement();
													}
												}
												state = parser.next();
											}
										} else if (parser.getName().equalsIgnoreCase("info_text")) {
											// read the static text for product information
											state = parser.next();
											// Starts one event past the container's start tag;
											// each local or english child is read with nextText,
											// and the loop ends at the container's own end tag.
											while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (parser.getName().equalsIgnoreCase("local")) {
														product.setLocalInfo(parser.nextText());
													} else if (parser.getName().equalsIgnoreCase("english")) {
														product.setEnglishInfo(parser.nextText());
													}
												}
												state = parser.next();
											}
										} else if (parser.getName().equalsIgnoreCase("legal_text")) {
											// read the legal text for product
											state = parser.next();
											while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (parser.getName().equalsIgnoreCase("local")) {
														product.setLocalLegal(parser.nextText());
													} else if (parser.getName().equalsIgnoreCase("english")) {
														product.setEnglishLegal(parser.nextText());
													}
												}
												state = parser.next();
											}
										} else if (parser.getName().equalsIgnoreCase("pending_text")) {
											// read the pending text for product
											state = parser.next();
											while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (parser.getName().equalsIgnoreCase("local")) {
														product.setLocalPending(parser.nextText());
													} else if (parser.getName().equalsIgnoreCase("english")) {
														product.setEnglishPending(parser.nextText());
													}
												}
												state = parser.next();
											}
										} else if (parser.getName().equalsIgnoreCase("footer_text")) {
											// read footer text for product
											product.setFooter(parser.nextText());
										} else if (parser.getName().equalsIgnoreCase("support")) {
											// read support contacts for product
											product.setSupportEmail(parser.getAttributeValue(null, "email"));
											product.setSupportPhone(parser.getAttributeValue(null, "phone"));
											product.setSupportWebsite(parser.getAttributeValue(null, "website"));

											skipElement();
										} else if (parser.getName().equalsIgnoreCase("disabled_reason")) {
											// parse disabled reason
											disabledReason = parser.nextText();
										} else if (parser.getName().equalsIgnoreCase("offers")) {
											// the offer wall of a service selling virtual credits
											product.setOffersUrl(parser.getAttributeValue(null, "url"));
											product.setOffersDescription(parser.getAttributeValue(null, "description"));
											skipElement();
										}
									}
									state = parser.next();
								}
								// Only actions from the matching country reach the product, and
								// only if it has none yet. The break leaves the countries loop
								// with the parser on the country's end tag.
								if (countryFound) {
									if (product.getDcbActionCount() == 0)
										for (int i = 0; i < pendingDcbActions.size(); i++)
											product.addDcbAction((Action) pendingDcbActions.get(i));
									break;
								}
								// country wasn't found, discard what was read for it
								product.clearPrices();
								// Clearing here keeps the prices and actions of a non-matching
								// country from carrying into the next one. Resetting disabled
								// means only the matching country can disable the config.
								pendingDcbActions.clear();
								disabled = false;
								disabledReason = null;
							}
						}
						state = parser.next();
					}
					// Passes the stop outward, so parseService returns right after the matched
					// country.
					if (countryFound) break;
				}
			}
			state = parser.next();
		}
	}
	
	/**
	 * Moves parser to the end of current tag.
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void skipElement() throws IOException, XmlPullParserException {
		// Advances to the next end tag, which is the current element's own end tag only when it
		// has no child elements; e.g. for <mnc code="1"/> the first next() already returns
		// END_TAG.
		int state = parser.next();
		while (state != XmlPullParser.END_DOCUMENT && state != XmlPullParser.END_TAG) {
			state = parser.next();
		}
	}
	
	/**
	 * Copies the opt-in profile's shortcode, keyword, mt_pattern, optional and mo_pattern
	 * attributes onto the given price and then skips the element. It is called at both operator
	 * and message-profile level, so a later profile overwrites an earlier one on the same price.
	 */
	private void parseOptIn(ServiceInfo info) throws IOException, XmlPullParserException {
		info.setTitle(parser.getAttributeValue(null, "shortcode"));
		info.setDescription(parser.getAttributeValue(null, "keyword"));
		info.setImageUrl(parser.getAttributeValue(null, "mt_pattern"));
		info.setConfirmRequired(Boolean.parseBoolean(parser.getAttributeValue(null, "optional")));
		info.setDisplayText(parser.getAttributeValue(null, "mo_pattern"));
		
		skipElement();
	}
}
