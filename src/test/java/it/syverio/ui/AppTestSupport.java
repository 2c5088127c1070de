package it.syverio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import it.syverio.model.Const;
import it.syverio.stub.StubServer;

import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does, against the stand-in server in stubs/, and drives its screens.
 */
public final class AppTestSupport {

	/** The account of the stand-in, as a person types it at the login form. */
	public static final String USER = "redazione", PASSWORD = "onda2026";

	private static StubServer server;

	private AppTestSupport() {
	}

	/**
	 * Starts the stand-in once on free loopback ports, points the JVM's proxies at it and trusts its
	 * certificate.
	 */
	public static synchronized void startServer() throws Exception {
		if (server == null) {
			server = new StubServer(Paths.get("stubs", "data"), new URL(Const.URL_SCRPT_PHP).getHost());
			String loopback = InetAddress.getLoopbackAddress().getHostAddress();
			System.setProperty("http.proxyHost", loopback);
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			System.setProperty("https.proxyHost", loopback);
			System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingContext().getSocketFactory());
		}
	}

	/** Stores the credentials as an earlier login does. */
	public static void storeCredentials() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userDBSRV", USER).putString("pswdDBSRV", PASSWORD).commit();
	}

	/** Starts the activity that the manifest gives for the launcher intent. */
	public static ActivityController<? extends Activity> launchApp() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(launcher);
	}

	/** Starts the app with stored credentials and gives the broadcasters' screen it opens. */
	public static MainActivity openMain() throws Exception {
		startServer();
		storeCredentials();
		Activity splash = launchApp().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return (MainActivity) startNext(splash).get();
	}

	/** Opens a broadcaster's programmes from the app's start and waits for their list. */
	public static TransmList openProgrammes(int broadcaster) throws Exception {
		return openProgrammes(openMain(), broadcaster);
	}

	/** Taps a broadcaster on the broadcasters' screen and waits for the programmes' list it opens. */
	public static TransmList openProgrammes(MainActivity main, int broadcaster) throws Exception {
		tapRow(main.getListView(), broadcaster);
		TransmList list = (TransmList) startNext(main).get();
		waitFor(() -> list.getListView().getAdapter() != null);
		return list;
	}

	/** Taps the row at the given position of a list, as a person does. */
	public static void tapRow(ListView list, int position) {
		rowAt(list, position);
		shadowOf(list).performItemClick(position);
	}

	/** The view of the row at the given position, laid out as the list shows it. */
	public static View rowAt(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Starts the activity that the given one asked for last, or gives null when it asked for none. */
	public static ActivityController<? extends Activity> startNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper until the condition holds, while the app's background tasks work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the app");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses a button of the dialog shown last and lets the app handle it. */
	public static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text that a text view shows. */
	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The text that the views under the given one show, a line each. */
	public static String screenText(View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			boolean empty = textView.getText().length() == 0 && textView.getHint() != null;
			return (empty ? "[" + textView.getHint() + "]" : textView.getText()) + "\n";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				text.append(screenText(group.getChildAt(i)));
			}
		}
		return text.toString();
	}
}
