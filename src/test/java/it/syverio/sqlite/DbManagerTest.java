/*
 * Checks how DbManager and GetDataFrmSQL resolve favourites and search hits across the programme
 * and search tables, each test counting rows from the empty database of its own Robolectric
 * application.
 */
package it.syverio.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import it.syverio.controller.GetDataFrmSQL;
import it.syverio.model.ITrasmissione;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final DbManager db = new DbManager(app);

	@Test
	public void favouritesComeFromProgrammesElseSearchAndSortByName() {
		db.insertTrasm("Radio A", "Zeta", "http://a.example/z.xml", "Radio_A", "IT");
		db.insertSearchTrasm("Radio B", "Zeta", "http://a.example/z.xml", "Radio_B", "IT");
		db.insertSearchTrasm("Radio B", "Alfa", "http://b.example/a.xml", "Radio_B", "IT");

		// Favourites are stored by feed URL only; this URL is in both tables, and its row below
		// shows the programme table's broadcaster, so that table wins.
		db.insertFavTrasm("http://a.example/z.xml", app);
		db.insertFavTrasm("http://b.example/a.xml", app);

		// The cursor is read without moveToFirst, so getAllFavTramiss returns it already on the
		// first row.
		Cursor favourites = db.getAllFavTramiss();
		assertEquals(2, favourites.getCount());
		// Rows come sorted by programme name, not by insert order.
		assertEquals("Alfa", favourites.getString(favourites.getColumnIndex("Nome_Trasmissione")));
		assertEquals("Radio B", favourites.getString(favourites.getColumnIndex("Nome_Emittente")));
		favourites.moveToNext();
		assertEquals("Zeta", favourites.getString(favourites.getColumnIndex("Nome_Trasmissione")));
		assertEquals("Radio A", favourites.getString(favourites.getColumnIndex("Nome_Emittente")));
	}

	@Test
	public void getSearchTrasmGivesOneProgrammePerFeedUrl() {
		db.insertEmittente("Radio B", "http://b.example/logo.png", "Radio_B", "IT");
		db.insertSearchTrasm("Radio B", "Alfa", "http://b.example/a.xml", "Radio_B", "IT");
		// A duplicate search row, which getSearchTrasm must collapse into one result.
		db.insertSearchTrasm("Radio B", "Alfa", "http://b.example/a.xml", "Radio_B", "IT");
		db.insertSearchTrasm("Radio B", "Beta", "http://b.example/b.xml", "Radio_B", "IT");

		List<ITrasmissione> found = new GetDataFrmSQL(app).getSearchTrasm("searchtrasmDB",
				Arrays.asList("http://b.example/a.xml", "http://b.example/b.xml"));

		assertEquals(2, found.size());
		assertEquals("Alfa", found.get(0).getNameTrasm());
		assertEquals("Beta", found.get(1).getNameTrasm());
		// The logo comes from the insertEmittente row; insertSearchTrasm was given no logo.
		assertEquals("http://b.example/logo.png", found.get(1).getUrlLogoEmitt());
	}
}
