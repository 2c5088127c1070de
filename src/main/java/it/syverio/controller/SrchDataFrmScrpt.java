package it.syverio.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import it.syverio.model.Const;
import it.syverio.model.IEmittente;
import it.syverio.model.ITrasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Search the transmissions through the server script and store them in the
 * local database
 * 
 *
 */
public class SrchDataFrmScrpt extends AbstGetDataFrmScrpt {

	private static final String LANGUAGE = Locale.getDefault().getLanguage();

	// Context to saving the data
	private final Context context;
	// Text to search from the script
	private final String textToFind;
	// DB connection
	private IDbManager dataBase;
	
	// Init the credentials to access to db server
	private String usernameDB;
	private String passwordDB;
	
	public SrchDataFrmScrpt(Context cntx, String msgText){
		context = cntx;
		textToFind = msgText;
		// Init the credentials to access to db server
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		usernameDB = prefs.getString("userDBSRV", null);
		passwordDB = prefs.getString("pswdDBSRV", null);
	}
	
	@Override
	public String doInBackground(
			Context... context) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("db",
				Const.DB_SRVR));
		nameValuePairs.add(new BasicNameValuePair("user",
				usernameDB));
		nameValuePairs.add(new BasicNameValuePair("password",
				passwordDB));
		nameValuePairs.add(new BasicNameValuePair("table","Elenco_Radio"));
		nameValuePairs.add(new BasicNameValuePair("texttofind",textToFind));
		nameValuePairs.add(new BasicNameValuePair("language", LANGUAGE));

		String result = super.httpConnection(
				Const.URL_SCRPT_SRC_PHP,
				Const.USR_SERVER, Const.PSWD_SERVER, nameValuePairs);
		Log.e("TEST","Result from PHP script :" + result);
		return result;
	}

	@Override
	public void insertDataDB(String table, IEmittente emitt, ITrasmissione trasm) {
		// Instance of sqlite
		dataBase = new DbManager(context);
		dataBase.insertSearchTrasm(trasm.getNameEmitt(),
				trasm.getNameTrasm(), trasm.getUrlFeed(),
				trasm.getNameTabEmitt(), trasm.getNation());
	}

}
