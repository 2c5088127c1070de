package it.syverio.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.syverio.model.Emittente;
import it.syverio.model.HttpClient;
import it.syverio.model.IEmittente;
import it.syverio.model.IHttpClient;
import it.syverio.model.ITrasmissione;
import it.syverio.model.Trasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download data from webServer, through PHP script, and store those data into local DB
 */
public abstract class AbstGetDataFrmScrpt extends AsyncTask<Context,String,String> implements
        IGetDataFrmScrpt {

    /**
     * Assigned only by initializeDB; a new DbManager is opened there for each download run.
     */
    private IDbManager dataBase;
    private ITrasmissione trasmissione;
    private IEmittente emittente;
    private IHttpClient httpClient;


    /**
     * Download data from webServer, through PHP script
     *
     * @param urlString  Url address
     * @param username   Username for controlling connection
     * @param password   Password for controlling connection
     * @param valuesPair Params to send to php, needed for using POST method
     * @return Return a String
     */

    public String httpConnection (String urlString, String username, String password,
                                         List<NameValuePair> valuesPair) {

        // Each call builds a new client and replaces the previous one in the field, so only the
        // last connection is kept.
        httpClient = new HttpClient(urlString, username, password, valuesPair);
        // Connect to webServer
        InputStream inputStream = httpClient.getResponse();
        // Convert inputStream into String
        return httpClient.inputStreamToString(inputStream);
    }

    /**
     * Parsing received String in JSON format and store all data into local DB
     *
     * @param tblSrvrName    Name of table from witch is downloading data
     * @param result Json String
     */
    @Override
    public void jsonParsStoreDB(final String tblSrvrName, String result) {

        // A JSONException on any element ends the whole loop. Rows parsed before it are already
        // inserted, because each one is stored as soon as it is read. The error is only logged.
        try {
            JSONArray jArray = new JSONArray(result);

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jsonFrmtData = jArray.getJSONObject(i);

                // Only the exact name "Elenco_Radio" is parsed as a broadcaster; every other table
                // name is parsed as a transmission. tblSrvrName must not be null.
                if (tblSrvrName.equals("Elenco_Radio")) {
                    // Download Data about "Elenco_Radio"
                    emittente = new Emittente();
                    // getString throws when a key is missing, which aborts all the remaining
                    // elements.
                    emittente.setNameEmitt(jsonFrmtData.getString("Nome_Emittente"));
                    emittente.setUrlLogo(jsonFrmtData.getString("URL_logo"));
                    emittente.setNameTab(jsonFrmtData.getString("Nome_Tabella_Emitt"));
                    emittente.setNation(jsonFrmtData.getString("Nation"));
                    insertDataDB(tblSrvrName, emittente, null);

                } else {

                    trasmissione = new Trasmissione();
                    trasmissione.setNameEmitt(jsonFrmtData.getString("Nome_Emittente"));
                    trasmissione.setNameTrasm(jsonFrmtData.getString("Nome_Trasmissione"));
                    trasmissione.setUrlFeed(jsonFrmtData.getString("URL_feed"));
                    trasmissione.setNameTabEmitt(jsonFrmtData.getString("Nome_Tabella_Emitt"));
                    trasmissione.setNation(jsonFrmtData.getString("Nation"));
                    // Insert newly data into local DB
                    insertDataDB(tblSrvrName, null, trasmissione);

                }

            }

        } catch (JSONException e) {
            Log.e("TEST", "Error json parsing data " + e.toString());
        }

    }


    /**
     * Empties both local tables so rows from an earlier download do not stay next to the new ones.
     * Call this before jsonParsStoreDB.
     */
    public void initializeDB(Context context) {

        dataBase = new DbManager(context);
        // Delete all row before to start to store
        dataBase.deleteAllRow("trasmissioniDB");
        dataBase.deleteAllRow("emittentiDB");
    }

    /**
     * Runs off the UI thread; the returned String is passed on to onPostExecute.
     */
    @Override
    public abstract String doInBackground (Context... params);

}
