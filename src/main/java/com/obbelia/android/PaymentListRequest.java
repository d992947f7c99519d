package com.obbelia.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.BillingModelBuilder;

import java.io.IOException;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class for requesting list of confirmed payments for
 * this service/device_id for this product.
 *
 * The first confirmed payment is saved to the local database
 * as soon as it is read from the server response.
 */
public final class PaymentListRequest extends HttpFetcher {
	private Context context;
	private SQLiteDatabase database;
	private String serviceId, accessKey, productName, deviceId;
	
	/**
	 * Constructor
	 * @param context local context
	 * @param database connection to module's database
	 */
	public PaymentListRequest(Context context, SQLiteDatabase database) {
		super(context);
		this.database = database;
		this.context = context;
	}
	
	/**
	 * Executes XML markup request
	 * @param serviceId ID of the service
	 * @param accessKey access key of the service
	 * @param productName name of the product
	 */
	public final void requestPayments(String serviceId, String accessKey, String productName) {
		// Nothing is requested when the service ID, product name or access key is null or empty.
		if ((!TextUtils.isEmpty(serviceId) &&
			 !TextUtils.isEmpty(productName) &&
			 !TextUtils.isEmpty(accessKey))) {
			this.serviceId = serviceId;
			this.accessKey = accessKey;
			this.productName = productName;
			this.deviceId = DeviceInfo.getDeviceId(context);
			// The access key goes only into the signature; the URL carries the service ID, device
			// ID, product name and signature.
			final String sig = concatParts(serviceId, DeviceInfo.getDeviceId(context), productName, accessKey);
			//	GET in-app-payments/list-by-product/:service_id/:device_id/:product_name/:sig.xml
			URI link = URI.create(String.format("%s/%s/%s/%s/%s/%s.xml",
					"https://payments.example/api",
					"in-app-payments/list-by-product",
					serviceId, deviceId, productName, sig));
			execute(new HttpRequest(link));
		}
	}

	@Override
	protected final void onResponse(HttpResult result) throws IOException {
		super.onResponse(result);
		// Any other status, or a missing body, skips parsing and ends in the IOException below.
		if (result != null && result.statusCode == 200 && result.stream != null) {
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(result.stream, null);			// initialize XML parser

				int state = parser.getEventType();
				while (state != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG &&
						parser.getName().equalsIgnoreCase("payment")) {

						final String pn = parser.getAttributeValue(null, "product_name");
						final String payStatus = parser.getAttributeValue(null, "status");
						// The product name must match case-sensitively and the status must be
						// exactly CONFIRMED.
						if (productName.equals(pn) &&
								"CONFIRMED".equals(payStatus)) {
							String paymentCode = parser.getAttributeValue(null, "payment_code");
							// Only the part before the first "a" is used as the numeric code, e.g.
							// "123a45" gives 123. A missing or non-numeric code is reported by the
							// generic catch and ends in the IOException below.
							String[] pArr = paymentCode.split("a");
							long payCode = Long.valueOf(pArr[0]);
							BillingModel pm = new BillingModelBuilder(serviceId, accessKey, payCode).setProduct(productName, 1).setDeviceId(deviceId).build();
							pm.applyStatus(payStatus);
							pm.save(database);
							// only the first confirmed payment is stored
							return;
						}
					}
					state = parser.next();
					
				} // end while
				result.stream.close();
			} catch (IOException ioe) {
				// Rethrown before the generic catch so that I/O errors reach the caller instead of
				// only being reported.
				throw ioe;
			} catch (Exception e) {
				DebugLog.reportException(e);
			} finally {
				if (result.stream != null) result.stream.close();
			}
		}
		// no confirmed payment was stored
		throw new IOException();
	}
}
