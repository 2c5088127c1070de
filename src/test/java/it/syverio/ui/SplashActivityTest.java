package it.syverio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import it.syverio.giunchi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void withoutConnectionShowsToastAndCloses() throws Exception {
		ConnectivityManager connManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connManager).setActiveNetworkInfo(null);

		ActivityController<? extends Activity> controller = AppTestSupport.launchApp();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noConnection),
				ShadowToast.getTextOfLatestToast());
		Thread.sleep(3500);
		assertTrue(controller.get().isFinishing());
	}
}
