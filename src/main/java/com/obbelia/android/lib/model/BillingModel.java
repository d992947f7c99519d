package com.obbelia.android.lib.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbelia.android.Obbelia;
import com.obbelia.android.ObbeliaActivity;

import java.util.ArrayList;

/**
 * One payment (the message sent for it): what is bought at which price, how the billing server
 * knows it, and its status: 0 none or canceled, 1 pending, 2 paid, 3 failed. Payments still pending
 * are kept in the payments table until their final status is known.
 */
public final class BillingModel {
	long id = -1;
	long messageId;
	int status;
	int billingType;
	int doubleOptIn;
	long startTime;
	double multiplier = 1.0;
	String serviceId, key, requestId, nonce, priceCode, productName, userId, sku, description;
	String creditAmount, creditName, priceAmount, priceCurrency, confirmPattern, failedPattern, message;

	public long getId() { return id; }
	public long getMessageId() { return messageId; }
	public int getStatus() { return status; }
	public int getBillingStatus() { return status; }
	/** 2 for credits earned from an offer. */
	public int getBillingType() { return billingType; }
	public int getDoubleOptIn() { return doubleOptIn; }
	public long getStartTime() { return startTime; }
	public double getMultiplier() { return multiplier; }
	public String getServiceId() { return serviceId; }
	/** The app secret that signs the status queries. */
	public String getKey() { return key; }
	public String getRequestId() { return requestId; }
	public String getNonce() { return nonce; }
	public String getPaymentCode() { return Long.toString(messageId); }
	public String getPriceCode() { return priceCode; }
	public String getProductName() { return productName; }
	public String getUserId() { return userId; }
	public String getSku() { return sku; }
	public String getDescription() { return description; }
	public String getCreditAmount() { return creditAmount; }
	public String getCreditName() { return creditName; }
	public String getPriceAmount() { return priceAmount; }
	public String getPriceCurrency() { return priceCurrency; }
	public String getConfirmPattern() { return confirmPattern; }
	public String getFailedPattern() { return failedPattern; }
	/** Incoming messages name the payment by its payment code, to confirm it, fail it or opt in. */
	public String getConfirmId() { return getPaymentCode(); }
	public String getErrorId() { return getPaymentCode(); }
	public String getOptinId() { return getPaymentCode(); }

	public void setStatus(int status) { this.status = status; }
	public void setRequestId(String requestId) { this.requestId = requestId; }
	public void setMessage(String message) { this.message = message; }

	/**
	 * Takes a status the billing server names: CONFIRMED, BILLFAIL or NOTCONFIRMED. Returns whether
	 * the status changed; an unknown name changes nothing.
	 */
	public boolean applyStatus(String serverStatus) {
		int s = "CONFIRMED".equalsIgnoreCase(serverStatus) ? 2 : "BILLFAIL".equalsIgnoreCase(serverStatus) ? 3
				: "NOTCONFIRMED".equalsIgnoreCase(serverStatus) ? 1 : status;
		boolean changed = s != status;
		status = s;
		return changed;
	}

	public void save(SQLiteDatabase db) {
		ContentValues v = new ContentValues();
		v.put("message_id", messageId);
		v.put("status", status);
		v.put("service_id", serviceId);
		v.put("app_key", key);
		v.put("request_id", requestId);
		v.put("nonce", nonce);
		v.put("product_name", productName);
		if (id == -1)
			id = db.insert("payments", null, v);
		else
			db.update("payments", v, "_id = ?", new String[] { Long.toString(id) });
	}

	public void removeFrom(SQLiteDatabase db) {
		db.delete("payments", "_id = ?", new String[] { Long.toString(id) });
	}

	public static BillingModel load(SQLiteDatabase db, long id) {
		ArrayList<BillingModel> found = query(db, "_id = ?", new String[] { Long.toString(id) });
		return found.isEmpty() ? null : found.get(0);
	}

	public static ArrayList<BillingModel> loadAll(SQLiteDatabase db) {
		return query(db, null, null);
	}

	private static ArrayList<BillingModel> query(SQLiteDatabase db, String selection, String[] args) {
		ArrayList<BillingModel> payments = new ArrayList<BillingModel>();
		Cursor c = db.query("payments", new String[] { "_id", "message_id", "status", "service_id", "app_key",
				"request_id", "nonce", "product_name" }, selection, args, null, null, "_id");
		while (c.moveToNext()) {
			BillingModel p = new BillingModel();
			p.id = c.getLong(0);
			p.messageId = c.getLong(1);
			p.status = c.getInt(2);
			p.serviceId = c.getString(3);
			p.key = c.getString(4);
			p.requestId = c.getString(5);
			p.nonce = c.getString(6);
			p.productName = c.getString(7);
			payments.add(p);
		}
		c.close();
		return payments;
	}

	public void notifyStatus(Context context) {
		reportStatus(context, status, serviceId, productName);
	}

	/**
	 * Broadcasts a payment's status under the host app's permission, when it enabled the broadcast.
	 */
	public static void reportStatus(Context context, int status, String serviceId, String productName) {
		String permission = Obbelia.getPaymentBroadcastPermission(context);
		if (permission != null)
			context.sendBroadcast(new Intent(Obbelia.ACTION_PAYMENT_STATUS)
					.putExtra(ObbeliaActivity.RESULT_BILLINGSTATUS, status)
					.putExtra(ObbeliaActivity.RESULT_SERVICE_ID, serviceId)
					.putExtra(ObbeliaActivity.RESULT_PRODUCT_NAME, productName), permission);
	}
}
