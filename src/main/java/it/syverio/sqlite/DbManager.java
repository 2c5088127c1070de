/*
 * Reads and writes the four DbHelper tables behind IDbManager. Each public method opens a writable
 * handle through the shared helper, runs its statements and closes the handle before returning.
 * Query methods move their Cursor to the first row before returning it, so callers can read
 * columns at once and use getCount to see whether anything matched. Programmes and favourites are
 * matched by URL_feed, and broadcaster lookups by Nome_Tabella_Emitt.
 */
package it.syverio.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbManager implements IDbManager {

	/**
	 * One helper per manager; its first getWritableDatabase call creates the schema.
	 */
	private final DbHelper dbOpenHelper;
	/**
	 * Reassigned by every open(); it is null until the first call, which is why close() checks it.
	 */
	private SQLiteDatabase db;

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#deleteAllRow(java.lang.String)
	 */
	@Override
	public void deleteAllRow(String table) {
		open();
		// A null where clause deletes every row; the table name goes straight into the call, so it
		// has to be one of the four created by DbHelper.
		db.delete(table, null, null);
		close();
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#deleteFav(java.lang.String)
	 */
	@Override
	public void deleteFav(String urlFeed) {
		open();
		String whereClause = "URL_feed=?";
		// The URL is bound as an argument, not spliced into the SQL; every favourite row with this
		// URL is removed, duplicates included.
		String[] whereArgs = new String[] { urlFeed };
		db.delete("favouriteDB", whereClause, whereArgs);
		close();
	}

	public DbManager(Context context) {
		dbOpenHelper = new DbHelper(context);
	}

	/**
	 * Apre la connessione al db SQLite
	 * 
	 * @throws SQLException
	 *             : se non riesce a mandare la query
	 */
	private void open() throws SQLException {
		// getWritableDatabase creates or opens the database file and runs DbHelper.onCreate on
		// first use.
		db = dbOpenHelper.getWritableDatabase();
	}

	/**
	 * Chiude la connessione al db SQLite
	 */
	private void close() {
		if (db != null) {
			db.close();
		}
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#insertEmittente(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void insertEmittente(String emittente, String urlLogo,
			String tabName, String nation) {
		open();
		ContentValues newRiga = new ContentValues();

		newRiga.put("Nome_Emittente", emittente);
		newRiga.put("URL_logo", urlLogo);
		newRiga.put("Nome_Tabella_Emitt", tabName);
		newRiga.put("Nation", nation);
		db.insert("emittentiDB", null, newRiga);
		close();

	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#insertTrasm(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void insertTrasm(String emittente, String trasmName, String urlFeed,
			String nameTabEmitt, String nation) {
		open();
		ContentValues newRiga = new ContentValues();

		newRiga.put("Nome_Emittente", emittente);
		newRiga.put("Nome_Trasmissione", trasmName);
		newRiga.put("URL_feed", urlFeed);
		newRiga.put("Nome_Tabella_Emitt", nameTabEmitt);
		newRiga.put("Nation", nation);
		// URL_img and PubDate are left NULL here until insertImgTrasm and insertLastPubDate update
		// the row by its feed URL.
		db.insert("trasmissioniDB", null, newRiga);
		close();
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#insertFavTrasm(java.lang.String, android.content.Context)
	 */
	@Override
	public void insertFavTrasm(String urlFeed, Context context) {
		open();
		// A second manager with its own helper runs the lookups, each opening and closing its own
		// handle, while this manager's handle stays open for the insert below.
		DbManager db2 = new DbManager(context);
		Cursor crs = db2.getTrasmByFeed(urlFeed, "trasmissioniDB");
		// trasmissioniDB is searched first, with searchtrasmDB as the fallback; for example, a
		// programme known only from a search has count 0 in the first table and is copied from the
		// second.
		if (crs.getCount() == 0) {
			crs.close();
			crs = db2.getTrasmByFeed(urlFeed, "searchtrasmDB");
		}
		// Reads only the row where getTrasmByFeed left the cursor, the first match; any other rows
		// with the same feed URL are not copied.
		String nomeEmitt = crs.getString(crs.getColumnIndex("Nome_Emittente"));
		String nomeTrasm = crs.getString(crs
				.getColumnIndex("Nome_Trasmissione"));
		String urlRSS = crs.getString(crs.getColumnIndex("URL_feed"));
		String nomeTab = crs.getString(crs.getColumnIndex("Nome_Tabella_Emitt"));
		String nation = crs.getString(crs.getColumnIndex("Nation"));
		crs.close();
		ContentValues newRiga = new ContentValues();
		newRiga.put("Nome_Emittente", nomeEmitt);
		newRiga.put("Nome_Trasmissione", nomeTrasm);
		newRiga.put("URL_feed", urlRSS);
		newRiga.put("Nome_Tabella_Emitt", nomeTab);
		newRiga.put("Nation", nation);
		// Copies the five shared columns; no check for an existing favourite is made here, and
		// getFavByFeed is the lookup that answers that.
		db.insert("favouriteDB", null, newRiga);
		close();
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#insertSearchTrasm(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void insertSearchTrasm(String emittente, String trasmName,
			String urlFeed, String nomeTabellaEmitt, String nation) {
		open();
		ContentValues newRiga = new ContentValues();

		newRiga.put("Nome_Emittente", emittente);
		newRiga.put("Nome_Trasmissione", trasmName);
		newRiga.put("URL_feed", urlFeed);
		newRiga.put("Nome_Tabella_Emitt", nomeTabellaEmitt);
		newRiga.put("Nation", nation);
		db.insert("searchtrasmDB", null, newRiga);
		close();

	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getAllTramiss(java.lang.String)
	 */
	@Override
	public Cursor getAllTramiss(String nameTabella) {
		open();
		String whereClause = "Nome_Tabella_Emitt=?";
		String[] whereArgs = new String[] { nameTabella };
		Cursor mCursor = db.query("trasmissioniDB", null, whereClause,
				whereArgs, null, null, null);
		if (mCursor != null) {
			// moveToFirst returns false on an empty result, and that value is not kept, so callers
			// rely on getCount.
			mCursor.moveToFirst();
		}
		close();
		return mCursor;

	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getAllFavTramiss()
	 */
	@Override
	public Cursor getAllFavTramiss() {
		open();
		// Favourites come back sorted by programme name in SQLite's default text order.
		String orderBy = "Nome_Trasmissione";
		Cursor mCursor = db.query("favouriteDB", null, null, null, null, null,
				orderBy);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getAllSearchTramiss()
	 */
	@Override
	public Cursor getAllSearchTramiss() {
		open();
		Cursor mCursor = db.query("searchtrasmDB", null, null, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getFavByFeed(java.lang.String)
	 */
	@Override
	public Cursor getFavByFeed(String urlFeed) {
		open();
		String whereClause = "URL_feed=?";
		String[] whereArgs = new String[] { urlFeed };
		Cursor mCursor = db.query("favouriteDB", null, whereClause, whereArgs,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;

	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getTrasmByFeed(java.lang.String, java.lang.String)
	 */
	@Override
	public Cursor getTrasmByFeed(String urlFeed, String tabName) {
		open();
		String whereClause = "URL_feed=?";
		String[] whereArgs = new String[] { urlFeed };
		// tabName selects the table, so insertFavTrasm can use this one lookup on both
		// trasmissioniDB and searchtrasmDB.
		Cursor mCursor = db.query(tabName, null, whereClause, whereArgs, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;

	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getUrlLogoByTableName(java.lang.String)
	 */
	@Override
	public Cursor getUrlLogoByTableName(String emittName) {
		open();
		String whereClause = "Nome_Tabella_Emitt=?";
		String[] whereArgs = new String[] { emittName };
		// Only _id and URL_logo are returned, not the full broadcaster row.
		String[] tableColumns = new String[] { "_id", "URL_logo" };
		Cursor mCursor = db.query("emittentiDB", tableColumns, whereClause,
				whereArgs, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getAllEmittImg()
	 */
	@Override
	public Cursor getAllEmittImg() {
		open();
		// Grouping by URL_logo yields one row per distinct logo: three broadcaster rows with the
		// same logo give one row, whose other columns SQLite takes from one of the three. The rows
		// are then sorted by Nome_Emittente.
		String groupBy = "URL_logo";
		String orderBy = "Nome_Emittente";
		Cursor mCursor = db.query("emittentiDB", null, null, null, groupBy,
				null, orderBy);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#insertImgTrasm(java.lang.String, java.lang.String)
	 */
	@Override
	public void insertImgTrasm(String urlFeed, String urlImg) {
		open();
		String whereClause = "URL_feed=?";
		String[] whereArgs = new String[] { urlFeed };
		ContentValues newRiga = new ContentValues();
		newRiga.put("URL_img", urlImg);
		// This is an update, not an insert: every trasmissioniDB row with this URL_feed gets the
		// image, and nothing is added when no row matches.
		db.update("trasmissioniDB", newRiga, whereClause, whereArgs);
		close();

	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#insertLastPubDate(java.lang.String, java.lang.String)
	 */
	@Override
	public void insertLastPubDate(String urlFeed, String pubDate) {
		open();
		String whereClause = "URL_feed=?";
		String[] whereArgs = new String[] { urlFeed };
		ContentValues newRiga = new ContentValues();
		newRiga.put("PubDate", pubDate);
		// PubDate is stored exactly as the text given, so the database applies no date parsing or
		// date ordering to it.
		db.update("trasmissioniDB", newRiga, whereClause, whereArgs);
		close();
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getImgTrsmByFeed(java.lang.String)
	 */
	@Override
	public Cursor getImgTrsmByFeed(String urlFeed) {
		open();
		String whereClause = "URL_feed=?";
		String[] whereArgs = new String[] { urlFeed };
		String[] tableColumns = new String[] { "_id", "URL_img" };
		Cursor mCursor = db.query("trasmissioniDB", tableColumns, whereClause,
				whereArgs, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}

	/* (non-Javadoc)
	 * @see it.syverio.sqlite.IDbManager#getPubDateByFeed(java.lang.String)
	 */
	@Override
	public Cursor getPubDateByFeed(String urlFeed) {
		open();
		String whereClause = "URL_feed=?";
		String[] whereArgs = new String[] { urlFeed };
		String[] tableColumns = new String[] { "_id", "PubDate" };
		Cursor mCursor = db.query("trasmissioniDB", tableColumns, whereClause,
				whereArgs, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}

}
