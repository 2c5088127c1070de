package it.syverio.controller;

import android.content.Context;
import android.database.Cursor;

import it.syverio.model.ITrasmissione;
import it.syverio.model.Trasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

/**
 * Read the data of a transmission from the database
 * 
 *
 */
public class SetSrcData {

	private Cursor cursor;

	// Local data
	private ITrasmissione trasmissione;

	private String urlFeed;

	// Instance of sqlite connection
	private final IDbManager dataBase;

	public SetSrcData(Context context, String msgUrl) {

		urlFeed = msgUrl;
		// Instance of sqlite
		dataBase = new DbManager(context);
		cursor = dataBase.getTrasmByFeed(urlFeed, "trasmissioniDB");
	}

	public ITrasmissione srcData() {
		if (cursor.getCount() == 0) {
			cursor.close();
			cursor = dataBase.getTrasmByFeed(urlFeed, "searchtrasmDB");
			if (cursor.getCount() == 0) {
				cursor.close();
				cursor = dataBase.getTrasmByFeed(urlFeed, "favouriteDB");
			}
		}
		// Init structures to store query from sqlite
		trasmissione = new Trasmissione();
		// Pass data to local model

		trasmissione
				.setNameEmitt(cursor.getString(cursor
						.getColumnIndex("Nome_Emittente")));
		trasmissione.setNameTrasm(cursor.getString(cursor
				.getColumnIndex("Nome_Trasmissione")));
		trasmissione.setUrlFeed(cursor.getString(cursor
				.getColumnIndex("URL_feed")));
		return trasmissione;
	}

	public String getUrlLogoEmitt() {
		return dataBase.getUrlLogoByTableName(
				cursor.getString(cursor.getColumnIndex("Nome_Tabella_Emitt")))
				.getString(1);
	}

}
