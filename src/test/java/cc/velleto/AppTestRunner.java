package cc.velleto;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The one runner of every Robolectric test and run: it leaves org.apache.http to httpclient on the
 * class path, and lets the tab classes run as Android has them (Robolectric's own shadows of them
 * record tabs but show no tab content).
 */
public class AppTestRunner extends RobolectricTestRunner {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** As Android does, a dialog that an activity manages is prepared again each time it is shown, not only when made. */
	@Implements(Activity.class)
	public static class PreparedDialogs extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			Dialog shown = getDialogById(id);
			if (shown != null) {
				ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog", ClassParameter.from(int.class, id),
						ClassParameter.from(Dialog.class, shown), ClassParameter.from(Bundle.class, args));
			}
			return super.showDialog(id, args);
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's activity is the app's own, never an SDK sandbox's (Android asks its system context). */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * After each test the app's services end and its singletons go, so that the next test starts
	 * the app as a new process would (Robolectric resets Android's state, not the app's).
	 */
	public static class AppTestLifecycle extends DefaultTestLifecycle {
		private static final String[] SINGLETONS = {"cc.velleto.ContextHolder", "cc.velleto.models.ui.Account",
				"cc.velleto.utils.VelletoPreferences", "cc.velleto.utils.GlobalBitmapCache", "cc.velleto.utils.ThreadCache",
				"cc.velleto.manager.UserManager", "cc.velleto.manager.RoomManager", "cc.velleto.manager.ThreadManager",
				"cc.velleto.manager.LocationManager", "cc.velleto.manager.ServerConnectionManager",
				"cc.velleto.manager.NotificationManager", "cc.velleto.manager.ErrorManager", "cc.velleto.manager.StreamManager",
				"cc.velleto.manager.AuthManager", "cc.velleto.manager.AmazonManager", "cc.velleto.manager.SocialManager",
				"com.obbelia.android.DatabaseManager"};

		@Override
		public void afterTest(Method method) {
			resetApp();
			super.afterTest(method);
		}

		/** Ends the app's services and drops its singletons; its stored preferences stay. */
		static void resetApp() {
			AppHost.stopApp();
			for (String name : SINGLETONS) {
				try {
					Class<?> type = Class.forName(name, false, AppTestLifecycle.class.getClassLoader());
					for (Field field : type.getDeclaredFields()) {
						if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
							field.setAccessible(true);
							field.set(null, null);
						}
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return AppTestLifecycle.class;
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		return new Class<?>[] {PreparedDialogs.class, RealTabActivity.class, RealActivityGroup.class, RealTabHost.class, RealTabSpec.class, NoSdkSandbox.class};
	}
}
