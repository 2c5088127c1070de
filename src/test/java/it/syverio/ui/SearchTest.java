/*
 * Drives the search box of the broadcasters' screen: a query with hits opens SearchList with
 * programmes of more than one broadcaster, which can be starred and opened in the reader, and a
 * query without hits only shows a toast.
 */
package it.syverio.ui;

import static it.syverio.ui.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SearchView;

import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static final String SPORT = "http://radiocollina.example/podcast/sport.xml";

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void searchListsProgrammesOfEveryBroadcaster() throws Exception {
		MainActivity main = AppTestSupport.openMain();

		search(main, "IN");
		// The search runs in the background, so the looper runs until an activity start is queued.
		AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		SearchList found = (SearchList) AppTestSupport.startNext(main).get();
		ListView rows = found.getListView();
		assertEquals(2, rows.getCount());
		assertEquals("Mattino in Onda", text(AppTestSupport.rowAt(rows, 0).findViewById(R.id.firstLine)));
		assertEquals("Radio Collina", text(AppTestSupport.rowAt(rows, 1).findViewById(R.id.secondLine)));

		// Found only by search, the programme becomes a favourite from its star
		AppTestSupport.rowAt(rows, 1).findViewById(R.id.favBtn).performClick();
		assertEquals(1, new DbManager(app).getFavByFeed(SPORT).getCount());

		AppTestSupport.tapRow(rows, 1);
		XmlParseActivity reader = (XmlParseActivity) AppTestSupport.startNext(found).get();
		// The title fills in once the feed has downloaded; the reader then shows the row's
		// broadcaster.
		AppTestSupport.waitFor(() -> !text(reader.findViewById(R.id.tvXMLTitle)).isEmpty());
		assertEquals("Radio Collina", text(reader.findViewById(R.id.nameEmitt)));
	}

	@Test
	public void searchWithoutResultShowsNoTrasmFound() throws Exception {
		MainActivity main = AppTestSupport.openMain();

		search(main, "nessuno");
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.noTrasmFound), ShadowToast.getTextOfLatestToast());
		// No hit leaves no activity queued.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static void search(MainActivity main, String text) {
		// The menu as the action bar asks the activity for it
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// Passing true submits the query as the keyboard's search key would, so the activity's
		// query handling runs.
		searchView.setQuery(text, true);
	}
}
