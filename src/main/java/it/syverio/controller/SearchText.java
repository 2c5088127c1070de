package it.syverio.controller;

import android.content.Context;
import android.os.AsyncTask;

import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;
import it.syverio.ui.MyProgrBarSingleton;

/**
 * Execute the AsyncTask class and exchange data with the interface IAsyncResult.
 *
 */
public class SearchText extends AsyncTask<String, Void, String> {

	private IAsyncResult delegate;

	// saving data context
	private final Context context;

	// Instance of ProgressBarSingleton class
	private final MyProgrBarSingleton myProgressBar = MyProgrBarSingleton
			.getInstance();

	// Data retrieved from the search script
	private SrchDataFrmScrpt searchTask;

	public SearchText(Context cntxt) {
		context = cntxt;
	}

	public void setOnResultListener(IAsyncResult result) {
		if (result != null)
			delegate = result;
	}

	// Show a PB while retrieve data
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		myProgressBar.pbShow(context, R.string.waitPB);
	}

	@Override
	protected String doInBackground(String... textToSearch) {
		// Delete all cached data
		new DbManager(context).deleteAllRow("searchtrasmDB");
		// Invokes the class
		searchTask = new SrchDataFrmScrpt(context, textToSearch[0]);
		// Store data in Database
		String doBack = searchTask.doInBackground(context);
		searchTask.jsonParsStoreDB("searchtrasmDB", doBack);
		return doBack;
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismiss the PB
		myProgressBar.pbDismiss();
		// finish to process data
		delegate.processFinish(result);
	}

}
