package it.syverio.sqlite;

import android.content.Context;
import android.database.Cursor;

/**
 * Interface for DbManager. It sets methods used to get Values for DB.
 * 
 *
 */
public interface IDbManager {

	/**
	 * Delete all row from specified table
	 * 
	 * @param table
	 *            the table to delete row
	 */
	public abstract void deleteAllRow(String table);

	/**
	 * Delete a row from FavouriteTab
	 * 
	 * @param urlFeed
	 *            is the row to delete
	 */
	public abstract void deleteFav(String urlFeed);

	/**
	 * Adds a broadcaster to emittentiDB; tabName is the key later matched by getAllTramiss and
	 * getUrlLogoByTableName.
	 */
	public abstract void insertEmittente(String emittente, String urlLogo,
			String tabName, String nation);

	/**
	 * Adds a programme to trasmissioniDB; URL_img and PubDate stay null until insertImgTrasm and
	 * insertLastPubDate set them.
	 */
	public abstract void insertTrasm(String emittente, String trasmName,
			String urlFeed, String nameTabEmitt, String nation);

	/**
	 * Insert a favourite Transmission in FavouriteTab, copying it from the
	 * transmissions table or, if not found there, from the searched ones
	 * 
	 * @param urlFeed
	 *            the feedUrl of the transmission to add
	 * @param context
	 *            the context used to open the db
	 */
	public abstract void insertFavTrasm(String urlFeed, Context context);

	/**
	 * Adds a programme to searchtrasmDB, the table insertFavTrasm falls back to.
	 */
	public abstract void insertSearchTrasm(String emittente,
			String trasmName, String urlFeed, String nomeTabellaEmitt,
			String nation);

	/**
	 * Obtain all Transmissions of the specified emitter table name.
	 * 
	 * @param nameTabella
	 *            the emitter table name to search
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getAllTramiss(String nameTabella);

	/**
	 * Obtain all Favourite Transmission, ordered by name.
	 * 
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getAllFavTramiss();

	/**
	 * Obtain all Searched Transmission.
	 * 
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getAllSearchTramiss();

	/**
	 * Obtain the Favourite Transmission with the specified feedUrl
	 * 
	 * @param urlFeed
	 *            the feedUrl to search in FavouriteTab
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getFavByFeed(String urlFeed);

	/**
	 * Returns the rows with this feed URL from the table named by tabName, which must have a
	 * URL_feed column.
	 */
	public abstract Cursor getTrasmByFeed(String urlFeed, String tabName);

	/**
	 * Obtain logoUrl from specified tableName.
	 * 
	 * @param emittName
	 *            the emitter table name to search
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getUrlLogoByTableName(String emittName);

	/**
	 * Returns one broadcaster row per distinct logo URL, ordered by broadcaster name.
	 */
	public abstract Cursor getAllEmittImg();

	/**
	 * Insert in DB Transmission's image url
	 * 
	 * @param urlFeed
	 *            , the feedUrl of the transmission to update
	 * @param urlImg
	 *            ,the logo of transmission
	 */
	public abstract void insertImgTrasm(String urlFeed, String urlImg);

	/**
	 * Insert the last feed's published date
	 * 
	 * @param urlFeed
	 *            the feedUrl of the transmission to update
	 * @param pubDate
	 *            the date of last feed's published date
	 */
	public abstract void insertLastPubDate(String urlFeed, String pubDate);

	/**
	 * Obtain the image url of the transmission with specified feedUrl
	 * 
	 * @param urlFeed
	 *            the feedUrl to search in db
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getImgTrsmByFeed(String urlFeed);

	/**
	 * Obtain the last published date of feedUrl
	 * 
	 * @param urlFeed
	 *            the feedUrl to search in db
	 * @return the Cursor at specified value;
	 */
	public abstract Cursor getPubDateByFeed(String urlFeed);

}
