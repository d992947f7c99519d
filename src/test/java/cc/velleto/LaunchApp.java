package cc.velleto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cc.velleto.activities.ActivitySplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does (VelletoApplication, then the launcher activity) against the
 * running server stand-in, and prints the view tree of each screen it reaches and writes a PNG of
 * it to target/screens. Not part of the test run; README names the command. It runs for
 * -Dlaunch.seconds of the app's clock (20 by default); with -Dlaunch.again=true the app is then
 * closed and started again on the same device.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		run(new AppHost());
		if (Boolean.getBoolean("launch.again")) {
			// the app closed and opened again on the same device: a new process, the stored data kept
			AppTestRunner.AppTestLifecycle.resetApp();
			RuntimeEnvironment.getApplication().onCreate();
			System.out.println("== the app starts again");
			run(new AppHost());
		}
	}

	private static void run(AppHost host) throws Exception {
		host.start(ActivitySplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Activity shown = null;
		int count = 0;
		long end = android.os.SystemClock.uptimeMillis() + 1000L * Integer.getInteger("launch.seconds", 20);
		while (android.os.SystemClock.uptimeMillis() < end) {
			host.step();
			if (host.current != shown) {
				shown = host.current;
				host.runUntil(() -> false, 1000);
				show(shown, ++count);
			}
		}
		show(host.current, ++count);
	}

	private static void show(Activity activity, int count) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = count + "-" + activity.getClass().getSimpleName();
		System.out.println("== screen " + name + "\n" + AppHost.tree(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
