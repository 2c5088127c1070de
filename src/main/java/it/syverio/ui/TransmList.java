/*
 * Lists the broadcasts of one station, whose table name arrives in the "nomeTabella" extra from
 * MainActivity. If the local table has no rows, GetTrasmFrmSrvr downloads them with the
 * credentials saved in preferences, stores them, and then builds the list in onPostExecute.
 * Otherwise the list is built from the database straight away. Both paths end with a
 * CstmListViewAdptr on simplelist3 set on the ListView.
 */
package it.syverio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import it.syverio.controller.CstmListViewAdptr;
import it.syverio.controller.GetDataFrmSQL;
import it.syverio.controller.GetDataFrmScrpt;
import it.syverio.controller.IGetDataFrmSQL;
import it.syverio.giunchi.R;
import it.syverio.model.ITrasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.ArrayList;

public class TransmList extends GenericList {
	private IGetDataFrmSQL getDataFrmSQL;
	private ListView listView;
	private CstmListViewAdptr adapter;
	private String nomeTabellaServ;	
	private IDbManager dataBase;
	private GetTrasmFrmSrvr getTrasmFrmSrvr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty placeholder list that stays in place while the download runs and the adapter is
		// not yet built.
		listTrasm = new ArrayList<ITrasmissione>();
		getDataFrmSQL = new GetDataFrmSQL(this);
		dataBase = new DbManager(this);
		Intent receivParam = getIntent();
		if (receivParam != null) {
			nomeTabellaServ = receivParam.getExtras().getString("nomeTabella");
		}
		// The cursor is used only to count rows and decide whether to download. It is closed after
		// either branch.
		Cursor crs = dataBase.getAllTramiss(nomeTabellaServ);
		if(crs.getCount() == 0){
		    getTrasmFrmSrvr = new GetTrasmFrmSrvr(this);
		    getTrasmFrmSrvr.execute();	    
		}else{
			listTrasm = getDataFrmSQL.getTrasm(nomeTabellaServ);
			adapter = new CstmListViewAdptr(this,
					R.layout.simplelist3, listTrasm);
			listView = getListView();
			listView.setAdapter(adapter);
		}
		crs.close();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The adapter is missing while the first download is still running
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
		
	/*
	 * Asynchronous task: while it works in background 
	 * a progressBar is shown
	 */

	private final class GetTrasmFrmSrvr extends AsyncTask<Void, Void, Void> {
		private GetDataFrmScrpt getDataFrmScrpt;
		private MyProgrBarSingleton myProgressBar = MyProgrBarSingleton.getInstance();		
		private Context context;
		private String usernameDB;
		private String passwordDB;
		
		private GetTrasmFrmSrvr(Context context){
			this.context = context;
			// Reads the credentials that SplashActivity saved after a successful login. If a key
			// is missing the value is null.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			usernameDB = prefs.getString("userDBSRV", null);
			passwordDB = prefs.getString("pswdDBSRV", null);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressBar.pbShow(context, R.string.waitPB);
		}

		@Override
		protected Void doInBackground(Void... nothing) {
			// The task reads the outer activity's table name, so the download and the later read
			// use the same table.
			getDataFrmScrpt = new GetDataFrmScrpt(context,
					nomeTabellaServ, usernameDB, passwordDB);
			String result = getDataFrmScrpt.doInBackground(context);
			getDataFrmScrpt.jsonParsStoreDB(nomeTabellaServ, result);
			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// onPostExecute runs on the UI thread, so the dialog is closed and the adapter is
			// built here. The table is read back only after doInBackground has stored the download
			// in it.
			myProgressBar.pbDismiss();
			super.onPostExecute(nothing);
			listTrasm = getDataFrmSQL.getTrasm(nomeTabellaServ);
			adapter = new CstmListViewAdptr(context, R.layout.simplelist3, listTrasm);
			listView = getListView();
			listView.setAdapter(adapter);
		}

	}

}
