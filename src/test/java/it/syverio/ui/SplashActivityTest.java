/*
 * Covers the launcher screen: with no network it warns and closes; a form login stores the
 * credentials, fills the database with broadcasters and opens MainActivity; a wrong password shows
 * a failure toast and stores nothing; stored credentials skip the form.
 */
package it.syverio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Each test needs the server and the JVM proxies aimed at it; startServer sets them up
		// only once.
		AppTestSupport.startServer();
	}

	@Test
	public void withoutConnectionShowsToastAndCloses() throws Exception {
		ConnectivityManager connManager = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connManager).setActiveNetworkInfo(null);

		Activity splash = AppTestSupport.launchApp().get();

		// The toast is already shown when launchApp returns, with no looper run.
		assertEquals(app.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
		// Real time passes without running the main looper, and the splash is expected to be
		// finishing afterwards.
		Thread.sleep(3500);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginStoresCredentialsAndOpensBroadcasters() throws Exception {
		Activity splash = login(AppTestSupport.PASSWORD);

		AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// The username is stored under "userDBSRV" once the server accepts it; the wrong-password
		// test checks that nothing is stored on failure.
		assertEquals(AppTestSupport.USER, PreferenceManager.getDefaultSharedPreferences(app)
				.getString("userDBSRV", null));
		// All three of the server's broadcasters are in the database before MainActivity starts.
		assertEquals(3, new DbManager(app).getAllEmittImg().getCount());
		assertTrue(AppTestSupport.startNext(splash).get() instanceof MainActivity);
	}

	@Test
	public void wrongPasswordShowsAuthenticationFailed() throws Exception {
		Activity splash = login("wrong");

		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.authenticationFailed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("userDBSRV", null));
	}

	@Test
	public void storedCredentialsSkipTheForm() throws Exception {
		AppTestSupport.storeCredentials();

		Activity splash = AppTestSupport.launchApp().get();

		// With stored credentials the login button is not in the layout at all.
		assertNull(splash.findViewById(R.id.Button));
		AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(AppTestSupport.startNext(splash).get() instanceof MainActivity);
	}

	private Activity login(String password) throws Exception {
		// Fills the form and presses its button as a person would; the request runs in the
		// background, so callers wait on the looper.
		Activity splash = AppTestSupport.launchApp().get();
		((EditText) splash.findViewById(R.id.username)).setText(AppTestSupport.USER);
		((EditText) splash.findViewById(R.id.password)).setText(password);
		((Button) splash.findViewById(R.id.Button)).performClick();
		return splash;
	}
}
