package it.syverio.controller;

import android.content.Context;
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
 * Download data from webServer, through PHP script, and store those data into local DB
 */
public class GetDataFrmScrpt extends AbstGetDataFrmScrpt {

    private IDbManager dataBase;
    private String tblSrvrName;
    private String userSRVDB;
    private String passwSRVDB;
    /**
     * Taken from the default locale when the object is built, for example "it", and sent as the
     * language parameter.
     */
    private final String language = Locale.getDefault().getLanguage();
    private Context context;

    /**
     * Save name of checked table, username and password for downloading data from
     * webServer.
     *
     * @param context For the use of SQLiteOpenHelper
     * @param tblSrvrName  Name of the table from which is going to downloading data
     * @param userSRVDB     Username of webServer
     * @param passwSRVDB    Password of webServer
     */
    public GetDataFrmScrpt (Context context, String tblSrvrName, String userSRVDB, String passwSRVDB) {

        this.context = context;
        this.tblSrvrName = tblSrvrName;
        this.userSRVDB = userSRVDB;
        this.passwSRVDB = passwSRVDB;
    }

    /*
     *
     * Dowload data from webServer
     */
    @Override
    public String doInBackground (Context... params) {

        String result;

        // POST parameters. The same table name later decides how jsonParsStoreDB parses the
        // response: broadcaster rows or transmission rows.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("db", Const.DB_SRVR));
        nameValuePairs.add(new BasicNameValuePair("user", userSRVDB));
        nameValuePairs.add(new BasicNameValuePair("password", passwSRVDB));
        nameValuePairs.add(new BasicNameValuePair("table", tblSrvrName)); // table to query

        nameValuePairs.add(new BasicNameValuePair("language",  language));

//***********************************************************************
        String urlString = Const.URL_SCRPT_PHP;

        // Chiama httpConnection dentro la classe astratta AbstGetDataFrmScrpt
        result = httpConnection(urlString, Const.USR_SERVER, Const.PSWD_SERVER, nameValuePairs);
        // Logs the whole response body.
        Log.e("TEST", "Result from PHP script :" + result);

        return result;
    }



    /**
     * Inserisce l'emittente o la trasmissione nel database locale
     *
     * @param tblSrvrName Nome della tabella dalla quale fare la select
     * @param emitt      Emittente contenente i dati da inserire in tabella
     * @param trasm      Trasmissione contenete i dati da inserire in tabella
     */
    @Override
    public void insertDataDB (final String tblSrvrName, final IEmittente emitt, final ITrasmissione trasm) {

        // A new DbManager is opened for every inserted row.
        dataBase = new DbManager(context);

        // A broadcaster is inserted only when emitt is set and trasm is null. Every other case
        // goes to insertTrasm, which needs trasm to be non-null.
        if (emitt != null && trasm == null) {

            dataBase.insertEmittente(emitt.getNameEmitt(), emitt.getUrlLogo(), emitt.getNameTab(),
                    emitt.getNation());
        } else {

            dataBase.insertTrasm(trasm.getNameEmitt(), trasm.getNameTrasm(),
                    trasm.getUrlFeed(), trasm.getNameTabEmitt(), trasm.getNation());
        }
    }

}
