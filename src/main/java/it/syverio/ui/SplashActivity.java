/*
 * Start screen that checks connectivity and the server credentials before the station list is
 * loaded. With no network it shows a toast and a NoConnTimer thread closes the activity after
 * TIME_SLEEP. With a network it starts GetEmittFrmSrvr at once if both credentials are in the
 * default SharedPreferences. Otherwise it shows a login form whose button stores the trimmed
 * fields and starts the same task. The task shows a progress dialog, fetches the "Elenco_Radio"
 * data in the background and stores it. It then reports an authentication failure, or it saves the
 * credentials and opens MainActivity.
 */
package it.syverio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import it.syverio.controller.GetDataFrmScrpt;
import it.syverio.giunchi.R;

public class SplashActivity extends Activity {
	private final MyToastSingleton myToast = MyToastSingleton.getInstance();
	/**
	 * Measured in milliseconds, as Thread.sleep expects.
	 */
	private final static int TIME_SLEEP = 3000; // equal to 3 sec
	private EditText usernameEt, passwordEt;
	private Button loginBtn;
	/**
	 * Filled either by isPasswordStored or by the login button, and both run before the task reads
	 * them in doInBackground and in onPostExecute.
	 */
	private String usernameDB, passwordDB;
	private SharedPreferences prefs;
	private GetEmittFrmSrvr getEmittenti;
	
	@Override
	protected void onCreate(Bundle savedInstncState) {
		super.onCreate(savedInstncState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (isThereConnection()) {
			if(isPasswordStored()){
				getEmittenti = new GetEmittFrmSrvr(this);
				getEmittenti.execute();	
			}else {
				setContentView(R.layout.login_layout);
				loginBtn = (Button) findViewById(R.id.Button);
				usernameEt = (EditText) findViewById(R.id.username);
				passwordEt = (EditText) findViewById(R.id.password);
				loginBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								usernameDB = String.valueOf(usernameEt.getText()).trim();
								passwordDB = String.valueOf(passwordEt.getText()).trim();
								getEmittenti = new GetEmittFrmSrvr(SplashActivity.this);
								getEmittenti.execute();
							}
						});
			}
		} else{
			myToast.sendMessage(this, R.string.noConnection);
			NoConnTimer noConnTimer = new NoConnTimer();
			noConnTimer.start();
		}
	}

	private class NoConnTimer extends Thread {
		
		public NoConnTimer() {
			
		}

		@Override
		public void run() {
			try {
				sleep(TIME_SLEEP);
				finish();
			} catch (InterruptedException e) {
				Log.e("TEST", "Error timer noConnection "+ e.toString());
			} finally {
				finish();
			}
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Any pause, including the one caused by starting MainActivity, ends this activity, so
		// Back from the main screen does not return here.
		finish();
	}
	
	/*
	 * 
	 * This method checks if a connection is available and return a boolean
	 */

	private boolean isThereConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active. The short-circuit && stops
		// before the calls on that null.
		return connManager.getActiveNetworkInfo() != null
				&& connManager.getActiveNetworkInfo().isAvailable()
				&& connManager.getActiveNetworkInfo().isConnected();
	}
	
	/*
	 * 
	 * Check whether username and password have already been stored or not
	 */

	private boolean isPasswordStored() {
		// A null default makes a missing key count as not stored. Both values must be present,
		// otherwise the login form is shown.
		usernameDB = prefs.getString("userDBSRV", null);
		passwordDB = prefs.getString("pswdDBSRV", null);
		if (usernameDB != null && passwordDB != null)
			return true;
		return false;
	}
	
	/*
	 * Asynchronous task: while it works in background 
	 * a progressBar is shown
	 */

	private final class GetEmittFrmSrvr extends AsyncTask<Void, Void, String> {
		private GetDataFrmScrpt getDataFrmScrpt;
		private final MyProgrBarSingleton myProgressBar = MyProgrBarSingleton.getInstance();
		private final Context context;

		public GetEmittFrmSrvr(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressBar.pbShow(context, R.string.waitPB);
		}

		@Override
		protected String doInBackground(Void... args) {
			// The order matters: the local database is prepared first, then the raw response is
			// fetched, then it is parsed into the "Elenco_Radio" table.
			getDataFrmScrpt = new GetDataFrmScrpt(context, "Elenco_Radio", usernameDB, passwordDB);
			getDataFrmScrpt.initializeDB(context);
			String result = getDataFrmScrpt.doInBackground(context);
			getDataFrmScrpt.jsonParsStoreDB("Elenco_Radio", result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			myProgressBar.pbDismiss();
			// Any response containing the text "null" counts as a failed login. Credentials are
			// saved only on success, so later launches skip the form.
			if (result.contains("null")) {
				myToast.sendMessage(context, R.string.authenticationFailed);
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("userDBSRV", usernameDB);
				editor.putString("pswdDBSRV", passwordDB);
				editor.apply();
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
			}
		}
		
	}
}
