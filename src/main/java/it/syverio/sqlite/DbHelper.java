/*
 * Builds the local SQLite schema at version 1 with four tables: one of broadcasters with a logo
 * URL, and three of programmes (all programmes, search results, favourites). Every table has an
 * autoincrement _id and shares the Nome_Emittente, Nome_Tabella_Emitt and Nation columns that
 * DbManager reads and writes.
 */
package it.syverio.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "ALL_RadioIT";

	public DbHelper(Context context) {
		// A null cursor factory and version 1; SQLiteOpenHelper runs onCreate only when the
		// database file does not yet exist.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String createQuery = "CREATE TABLE IF NOT EXISTS emittentiDB(_id integer primary key autoincrement,Nome_Emittente TEXT,URL_logo TEXT,"
				+ "Nome_Tabella_Emitt TEXT," + "Nation TEXT);";
		db.execSQL(createQuery);

		// Only this table has URL_img and PubDate, which DbManager fills later by updates keyed on
		// URL_feed.
		createQuery = "CREATE TABLE IF NOT EXISTS trasmissioniDB(_id integer primary key autoincrement,Nome_Emittente TEXT,Nome_Trasmissione TEXT,"
				+ "URL_feed TEXT,Nome_Tabella_Emitt TEXT,URL_img TEXT,PubDate TEXT,Nation TEXT);";
		db.execSQL(createQuery);

		createQuery = "CREATE TABLE searchtrasmDB(_id integer primary key autoincrement,Nome_Emittente TEXT,Nome_Trasmissione TEXT,URL_feed TEXT,"
				+ "Nome_Tabella_Emitt TEXT,Nation TEXT);";
		db.execSQL(createQuery);

		createQuery = "CREATE TABLE favouriteDB(_id integer primary key autoincrement,Nome_Emittente TEXT,Nome_Trasmissione TEXT,URL_feed TEXT,"
				+ "Nome_Tabella_Emitt TEXT,Nation TEXT);";
		db.execSQL(createQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Implement logic here to handle a database schema upgrade
	}

}
