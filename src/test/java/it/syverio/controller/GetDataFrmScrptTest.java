/*
 * Checks how jsonParsStoreDB routes a JSON array by table name: under "Elenco_Radio" each row
 * becomes a broadcaster, under a broadcaster's table name a programme of that table, and "null" or
 * "" stores nothing.
 */
package it.syverio.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import it.syverio.sqlite.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetDataFrmScrptTest {

	private static final String ROW = "{\"Nome_Emittente\":\"Radio A\",\"URL_logo\":\"http://a.example/a.png\","
			+ "\"Nome_Tabella_Emitt\":\"Radio_A\",\"Nation\":\"IT\",\"Nome_Trasmissione\":\"News\","
			+ "\"URL_feed\":\"http://a.example/news.xml\"}";

	private final Context app = RuntimeEnvironment.getApplication();
	private final DbManager db = new DbManager(app);

	@Test
	public void jsonParsStoreDBStoresBroadcastersOnlyForElencoRadio() {
		GetDataFrmScrpt script = new GetDataFrmScrpt(app, "Elenco_Radio", "u", "p");

		script.jsonParsStoreDB("Elenco_Radio", "[" + ROW + "]");
		assertEquals(1, db.getAllEmittImg().getCount());
		assertEquals(0, db.getAllTramiss("Radio_A").getCount());

		// Both identical rows are kept as programmes, and the broadcaster count stays at one, so
		// this call writes no broadcaster.
		script.jsonParsStoreDB("Radio_A", "[" + ROW + "," + ROW + "]");
		assertEquals(1, db.getAllEmittImg().getCount());
		assertEquals(2, db.getAllTramiss("Radio_A").getCount());

		// Neither input throws, and both counts stay unchanged.
		script.jsonParsStoreDB("Radio_A", "null");
		script.jsonParsStoreDB("Elenco_Radio", "");
		assertEquals(1, db.getAllEmittImg().getCount());
		assertEquals(2, db.getAllTramiss("Radio_A").getCount());
	}
}
