/*
 * Walks the favourites screen against the server started by AppTestSupport: the empty menu,
 * starring from a programmes list, the name-sorted list and its fetched dates, and deleting by row
 * button, from the reader and all at once.
 */
package it.syverio.ui;

import static it.syverio.ui.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavListTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void listsDeletesOpensAndEmptiesFavourites() throws Exception {
		MainActivity main = AppTestSupport.openMain();
		TransmList programmes = AppTestSupport.openProgrammes(main, 1);

		// With no favourites the menu item only shows nothingStored and opens no screen.
		shadowOf(main).clickMenuItem(R.id.btnPreferiti);
		assertEquals(app.getString(R.string.nothingStored), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Stars the rows in reverse order; the list below still comes sorted by name.
		for (int row = 2; row >= 0; row--) {
			AppTestSupport.rowAt(programmes.getListView(), row).findViewById(R.id.favBtn).performClick();
		}
		shadowOf(main).clickMenuItem(R.id.btnPreferiti);
		@SuppressWarnings("unchecked")
		ActivityController<FavList> controller = (ActivityController<FavList>) AppTestSupport.startNext(main);
		FavList favourites = controller.get();
		ListView rows = favourites.getListView();
		assertEquals(3, rows.getCount());
		assertEquals("Jazz Notturno", name(rows, 0));
		// Names longer than 20 characters show their first 20 followed by "...".
		assertEquals("Notizie e Approfondi...", name(rows, 2));
		// Dates arrive after each feed downloads, so the looper runs until row 0 has one.
		AppTestSupport.waitFor(() -> !text(AppTestSupport.rowAt(rows, 0).findViewById(R.id.lastFeedDate)).isEmpty());
		assertEquals(" 07 Dec 2026", text(AppTestSupport.rowAt(rows, 0).findViewById(R.id.lastFeedDate)));

		// The row button removes the favourite and its row at once, without a dialog.
		AppTestSupport.rowAt(rows, 0).findViewById(R.id.delBtn).performClick();
		assertEquals(2, rows.getCount());
		assertEquals("Mattino in Onda", name(rows, 0));

		// Deleted from the reader, the favourite is gone when the list shows again
		AppTestSupport.tapRow(rows, 0);
		XmlParseActivity reader = (XmlParseActivity) AppTestSupport.startNext(favourites).get();
		assertEquals("http://ondablu.example/podcast/mattino.xml", reader.getIntent().getStringExtra("urlFeed"));
		shadowOf(reader).clickMenuItem(R.id.menu_del);
		AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// Deleting from the reader does not change this list until the activity comes back through
		// restart and resume.
		controller.pause().stop().restart().resume();
		assertEquals(1, favourites.getListView().getCount());
		assertEquals("Notizie e Approfondi...", name(favourites.getListView(), 0));

		// Confirming delete-all empties the favourites table and closes the screen.
		shadowOf(favourites).clickMenuItem(R.id.menu_delAll);
		AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, new DbManager(app).getAllFavTramiss().getCount());
		assertTrue(favourites.isFinishing());
	}

	private static String name(ListView rows, int position) {
		return text(AppTestSupport.rowAt(rows, position).findViewById(R.id.firstLine));
	}
}
