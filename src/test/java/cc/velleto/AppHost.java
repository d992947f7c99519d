package cc.velleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velleto.social.SocialWeb;
import cc.velleto.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays Android's part for the app under Robolectric, its host here: it runs the services the app
 * starts and stops, follows the activities it starts, fires its alarms and sends the sticky
 * connectivity broadcast, while the main looper runs on the app's own clock. The server stand-in
 * runs in-process, once per JVM, on a free port that the app's setting points at.
 */
public class AppHost {

	private static StubServer server;
	private static AppHost running;
	private static int port;

	public final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int startId = 0;
	/** The start id each service was last given: an IntentService stops itself only with that one. */
	private final Map<String, Integer> lastStartIds = new HashMap<String, Integer>();
	public Activity current;
	/** The activities started and not ended yet, in order, and the state of each: created, stopped, paused or resumed. */
	private final Map<ActivityController<?>, String> activities = new LinkedHashMap<ActivityController<?>, String>();
	private final Set<String> bound = new HashSet<String>();
	/** For an activity started for a result: who started it, and with what intent and request code. */
	private final Map<Activity, Object[]> resultTo = new HashMap<Activity, Object[]>();

	/** The server stand-in of this sandbox; the app reaches it through velleto.server.port. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer(port).start();
			port = server.getPort();
		}
		// each sandbox (a test class's configuration) has a stand-in of its own
		System.setProperty("velleto.server.port", String.valueOf(port));
		return server;
	}

	/** Stops the server stand-in; the next call of server() starts a new one on the same port. */
	public static synchronized void stopServer() throws Exception {
		server().stop();
		server = null;
	}

	/** A device on a network, with its location providers on and its address book (empty unless a test fills it). */
	public AppHost() {
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SocialWeb.PhoneBook.install();
		running = this;
	}

	/** Lets the app bind the service as Android does: the bound and the started service are one. */
	public void bindable(Class<? extends Service> type) {
		Service service = Robolectric.buildService(type).create().get();
		services.put(type.getName(), service);
		bound.add(type.getName());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
	}

	/** Ends the services of the app that last ran, as Android does when its process goes. */
	static void stopApp() {
		if (running != null) {
			for (Service service : running.services.values()) {
				service.onDestroy();
			}
			running = null;
		}
	}

	/** Starts the activity as Android does for an intent, and follows the ones it starts. */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		// the screen in front is paused before the new one comes up, and stopped once that one covers it
		ActivityController<?> under = front();
		if (under != null) {
			activities.put(under.pause(), "paused");
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// an activity that finishes in onCreate is neither started nor resumed
		if (controller.get().isFinishing()) {
			activities.put(controller, "created");
			if (under != null) {
				activities.put(under.resume().topActivityResumed(true), "resumed");
			}
		} else {
			activities.put(controller.start().postCreate(null).resume().visible().topActivityResumed(true), "resumed");
			TypedArray theme = controller.get().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
			if (under != null && !theme.getBoolean(0, false)) {
				activities.put(under.stop(), "stopped");
			}
			theme.recycle();
		}
		current = controller.get();
		return controller.get();
	}

	/** The screen in front, if one is resumed. */
	private ActivityController<?> front() {
		ActivityController<?> front = null;
		for (Map.Entry<ActivityController<?>, String> activity : activities.entrySet()) {
			front = activity.getValue().equals("resumed") ? activity.getKey() : front;
		}
		return front;
	}

	/** Runs the app until the condition holds or the app's clock has run for the given time. */
	public boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = SystemClock.uptimeMillis() + millis;
		while (SystemClock.uptimeMillis() < end) {
			step();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	/** One turn: the activity last started, then 10 ms of the app's clock on the main looper, services and alarms. */
	public void step() throws Exception {
		Activity starter = current;
		Intent next = starter == null ? null : shadowOf(starter).getNextStartedActivity();
		ShadowActivity.IntentForResult started = null;
		if (next != null && shadowOf(starter).peekNextStartedActivityForResult() != null
				&& shadowOf(starter).peekNextStartedActivityForResult().intent.filterEquals(next)) {
			started = shadowOf(starter).getNextStartedActivityForResult();
		} else if (next == null) {
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null) {
			// a screen inside an ActivityGroup (a tab) asks through its parent, and its result comes back to it
			Activity asker = starter instanceof ActivityGroup && ((ActivityGroup) starter).getCurrentActivity() != null
					? ((ActivityGroup) starter).getCurrentActivity() : starter;
			Activity opened = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			if (started != null && started.requestCode >= 0) {
				resultTo.put(opened, new Object[] {asker, started});
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// a finished activity is paused; the one under it comes back (its result first), then the finished one is
		// stopped and destroyed, as Android ends it
		Map<ActivityController<?>, String> ended = new LinkedHashMap<ActivityController<?>, String>();
		for (ActivityController<?> activity : new ArrayList<ActivityController<?>>(activities.keySet())) {
			if (activity.get().isFinishing()) {
				ended.put(activities.get(activity).equals("resumed") ? activity.pause() : activity, activities.remove(activity));
			}
		}
		ActivityController<?> back = null;
		if (!ended.isEmpty() && front() == null) {
			for (ActivityController<?> activity : activities.keySet()) {
				back = activity;
			}
		}
		if (back != null && activities.get(back).equals("stopped")) {
			back.restart();
		}
		for (Map.Entry<ActivityController<?>, String> activity : ended.entrySet()) {
			Object[] asked = resultTo.remove(activity.getKey().get());
			if (asked != null) {
				ShadowActivity finished = shadowOf(activity.getKey().get());
				shadowOf((Activity) asked[0]).receiveResult(((ShadowActivity.IntentForResult) asked[1]).intent,
						finished.getResultCode(), finished.getResultIntent());
			}
		}
		if (back != null) {
			activities.put(back.resume().topActivityResumed(true), "resumed");
		}
		if (!ended.isEmpty() && front() != null) {
			current = front().get();
		}
		for (Map.Entry<ActivityController<?>, String> activity : ended.entrySet()) {
			if (activity.getValue().equals("resumed") || activity.getValue().equals("paused")) {
				activity.getKey().stop();
			}
			activity.getKey().destroy();
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			deliver(intent);
		}
		for (Map.Entry<String, Service> entry : new HashMap<String, Service>(services).entrySet()) {
			if (bound.contains(entry.getKey())) {
				continue; // a bound service lives on while the app is bound to it
			}
			org.robolectric.shadows.ShadowService stopped = shadowOf(entry.getValue());
			int last = lastStartIds.get(entry.getKey());
			if (stopped.isStoppedBySelf() && (stopped.getStopSelfId() == last || stopped.getStopSelfResultId() == last
					|| stopped.getStopSelfId() == 0 && stopped.getStopSelfResultId() == 0)) {
				services.remove(entry.getKey());
				entry.getValue().onDestroy();
			}
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP ? System.currentTimeMillis()
					: SystemClock.elapsedRealtime();
			if (alarm.triggerAtTime <= now) {
				alarms.fireAlarm(alarm);
			}
		}
		Thread.sleep(5);
	}

	private void deliver(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			services.put(name, service);
		}
		lastStartIds.put(name, ++startId);
		service.onStartCommand(intent, 0, startId);
	}

	/** The view tree as text: class, id name and text of each view, indented by depth. */
	public static String tree(View view) {
		StringBuilder out = new StringBuilder();
		tree(view, "", out);
		return out.toString();
	}

	private static void tree(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				out.append(" #").append(Integer.toHexString(view.getId()));
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}
}
