package com.obbelia.android;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;

import com.obbelia.android.lib.model.BasePaymentProcessor;
import com.obbelia.android.lib.model.BillingModel;
import com.obbelia.android.lib.model.BillingModelBuilder;
import com.obbelia.android.lib.model.Offer;
import com.obbelia.android.lib.model.PaymentProcessor;
import com.obbelia.android.lib.model.PendingPaymentListener;
import com.obbelia.android.lib.model.ServiceConfig;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries out the payments of the payment screen, which binds it: the processor runs the service's
 * steps on its worker, and what they hand the user (prompts, offers, the outcome) reaches the
 * screen on the main thread. A pending payment is kept for the status checks.
 */
public class ObbeliaService extends Service implements PendingPaymentListener, BasePaymentProcessor.ProgressListener {
	PendingPaymentListener listener;
	/** The worker waits on it while the user answers a prompt. */
	final Object lock = new Object();
	ServiceConfig session;
	private final PaymentProcessor processor = new PaymentProcessor();
	private BillingModel message;
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		processor.setup(this, this, this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("com.obbelia.android.extra.SERVICE")) {
			session = new ServiceConfig(this, intent.getBundleExtra("com.obbelia.android.extra.SERVICE"));
			processor.setService(session);
		}
		return START_NOT_STICKY;
	}

	public final void setActivity(ObbeliaActivity activity) {
		setListener(activity);
	}

	public final void setListener(PendingPaymentListener listener) {
		this.listener = listener;
	}

	public final PendingPaymentListener getListener() {
		return listener;
	}

	public final void sendMessage(BillingModel message) {
		this.message = message;
		processor.startPayment(message);
	}

	public final void cancelMessage(BillingModel message) {
		processor.cancel();
	}

	/**
	 * The user's answers to a prompt become session params, and the waiting worker goes on.
	 */
	public final void submitParams(Map params) {
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			processor.putSessionParam((String) entry.getKey(), (String) entry.getValue());
		}
		synchronized (lock) {
			lock.notify();
		}
	}

	/**
	 * Fetches the service's offers and hands them, or null when there are none, to the screen.
	 */
	public final void waitForOffers() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpResult result = new HttpFetcher(ObbeliaService.this) {
					}.execute(new HttpRequest(URI.create(session.getOffersUrl())));
					if (result.error != null)
						throw result.error;
					onPendingPayments(new OffersParser(ObbeliaService.this, session).parse(result.stream));
				} catch (IOException e) {
					handler.post(new NullOffersRunnable(ObbeliaService.this));
				}
			}
		}.start();
	}

	/**
	 * The credits of an offer are paid when its trigger fires, its only step.
	 */
	public final void handleOfferSelected(Offer offer, String productName) {
		ServiceConfig steps = new ServiceConfig(session.getServiceId(), session.getAppId());
		if (session.getOfferTrigger() != null)
			steps.addDcbAction(session.getOfferTrigger());
		processor.setService(steps);
		sendMessage(new BillingModelBuilder(session).setOffer(offer).setProduct(productName, 0).build());
	}

	/**
	 * A non-consumable is bought when the billing server lists a confirmed payment of it for this
	 * device; that payment is then the screen's outcome.
	 */
	public final boolean isPurchased(String productName, String serviceId, String appSecret) {
		DatabaseManager dbm = DatabaseManager.getInstance(getApplicationContext());
		SQLiteDatabase db = dbm.getDatabase();
		new PaymentListRequest(this, db).requestPayments(serviceId, appSecret, productName);
		BillingModel purchase = null;
		for (BillingModel p : BillingModel.loadAll(db)) {
			if (p.getStatus() == 2 && productName.equals(p.getProductName()) && serviceId.equals(p.getServiceId())) {
				p.removeFrom(db);
				purchase = p;
			}
		}
		dbm.release();
		if (purchase != null)
			handler.post(new PaymentListenerRunnable(this, purchase));
		return purchase != null;
	}

	@Override
	public final void onPayment(BillingModel payment) {
		if (payment.getStatus() == 1) {
			DatabaseManager dbm = DatabaseManager.getInstance(getApplicationContext());
			payment.save(dbm.getDatabase());
			dbm.release();
		}
		handler.post(new PaymentListenerRunnable(this, payment));
	}

	@Override
	public final void onPendingPayments(Offer[] offers) {
		session.setOffers(offers);
		handler.post(new ServiceStatusRunnable(this));
	}

	/**
	 * Shows the prompt and waits, on the worker, until the user answers or the payment is canceled.
	 */
	@Override
	public final void onError(PromptDialog prompt) {
		synchronized (lock) {
			handler.post(new ServiceResultRunnable(this, prompt));
			try {
				lock.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The prompt shows over the processing dialog, which stays. */
	@Override
	public final void onBusyStarted() {
	}

	@Override
	public final void onBusyEnded() {
	}

	@Override
	public final void onFinished() {
		processor.completePayment(message);
	}

	/** A pending payment is kept when it reaches the screen. */
	@Override
	public final void onCompleted() {
	}
}
