package it.syverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import it.syverio.ui.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from its launcher intent against the stand-in server, runs the main looper and
 * prints the app's log and the text on its screen. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AppTestSupport.startServer();
		Activity activity = AppTestSupport.launchApp().get();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.print(AppTestSupport.screenText(activity.getWindow().getDecorView()));
	}
}
