/*
 * Checks the programmes list: shortened names, the broadcaster, and each feed's newest date
 * fetched in the background and kept in the database; cursor closing on rebind; the star; a feed
 * without items; a recycled row; and a broadcaster with no programmes.
 */
package it.syverio.ui;

import static it.syverio.ui.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class TransmListTest {

	private static final String MATTINO = "http://ondablu.example/podcast/mattino.xml";

	private final Context app = RuntimeEnvironment.getApplication();
	private final DbManager db = new DbManager(app);

	@Test
	public void downloadsProgrammesWithNewestDatesAndTapOpensFeed() throws Exception {
		MainActivity main = AppTestSupport.openMain();
		TransmList list = AppTestSupport.openProgrammes(main, 1);
		ListView rows = list.getListView();
		assertEquals(3, rows.getCount());
		// Dates fill in per row as each feed downloads, so the looper runs until the last row has
		// one.
		AppTestSupport.waitFor(() -> !text(AppTestSupport.rowAt(rows, 2).findViewById(R.id.lastFeedDate)).isEmpty());

		View sera = AppTestSupport.rowAt(rows, 1);
		assertEquals("Notizie e Approfondi...", text(sera.findViewById(R.id.firstLine)));
		assertEquals("Radio Onda Blu", text(sera.findViewById(R.id.secondLine)));
		// Each row shows its feed's newest date in truncDate form, while the database keeps that
		// date and the feed's image URL per feed URL for later visits.
		assertEquals(" 12 Dec 2026", text(sera.findViewById(R.id.lastFeedDate)));
		assertEquals(" 07 Dec 2026", text(AppTestSupport.rowAt(rows, 2).findViewById(R.id.lastFeedDate)));
		assertEquals(" 16 Dec 2026", stored(db.getPubDateByFeed(MATTINO), "PubDate"));
		assertEquals("http://ondablu.example/img/mattino.png", stored(db.getImgTrsmByFeed(MATTINO), "URL_img"));

		// Rows bound again, as the list scrolls, leave no cursor open
		long open = openCursors();
		for (int row = 0; row < 3; row++) {
			rows.getAdapter().getView(row, AppTestSupport.rowAt(rows, row), rows);
		}
		assertEquals(open, openCursors());

		AppTestSupport.tapRow(rows, 0);
		Activity reader = AppTestSupport.startNext(list).get();
		assertEquals(XmlParseActivity.class, reader.getClass());
		assertEquals(MATTINO, reader.getIntent().getStringExtra("urlFeed"));

		// A second visit from the broadcasters' screen reads the programmes and their dates from the
		// database
		TransmList again = AppTestSupport.openProgrammes(main, 1);
		assertEquals(" 16 Dec 2026", text(AppTestSupport.rowAt(again.getListView(), 0).findViewById(R.id.lastFeedDate)));
	}

	@Test
	public void feedWithoutItemsShowsNotAvailableAndBroadcasterWithoutProgrammesNothing() throws Exception {
		TransmList list = AppTestSupport.openProgrammes(0);
		ListView rows = list.getListView();
		String archivio = "http://radiocollina.example/podcast/archivio.xml";
		AppTestSupport.waitFor(() -> !text(AppTestSupport.rowAt(rows, 1).findViewById(R.id.lastFeedDate)).isEmpty());

		// A feed without items shows notAvailable and stores no date.
		assertEquals(app.getString(R.string.notAvailable),
				text(AppTestSupport.rowAt(rows, 1).findViewById(R.id.lastFeedDate)));
		assertEquals(null, stored(db.getPubDateByFeed(archivio), "PubDate"));

		// A row recycled for the sport programme while the archive's feed still downloads
		View row = rows.getAdapter().getView(1, null, rows);
		rows.getAdapter().getView(0, row, rows);
		CountDownLatch downloaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so when the latch counts down every
		// download queued before it has ended; idle then delivers their results.
		AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
		downloaded.await(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		// The recycled view must show the sport feed's date, not the archive's late result.
		assertEquals(" 13 Dec 2026", text(row.findViewById(R.id.lastFeedDate)));

		// Broadcaster 2 has no programmes, so its list opens empty.
		assertEquals(0, AppTestSupport.openProgrammes(2).getListView().getCount());
	}

	@Test
	public void starAddsAndRemovesFavourite() throws Exception {
		TransmList list = AppTestSupport.openProgrammes(1);
		ImageButton star = AppTestSupport.rowAt(list.getListView(), 0).findViewById(R.id.favBtn);
		// The star starts off, and each click toggles both the stored favourite and the drawable.
		assertEquals(R.drawable.star_big_off_drk, shadowOf(star.getDrawable()).getCreatedFromResId());

		star.performClick();
		assertEquals(1, db.getFavByFeed(MATTINO).getCount());
		assertEquals(R.drawable.star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());

		star.performClick();
		assertEquals(0, db.getFavByFeed(MATTINO).getCount());
		assertEquals(R.drawable.star_big_off_drk, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	private static long openCursors() {
		// Counts the CloseGuard errors Robolectric has collected whose message names
		// AbstractCursor.close, that is, the cursors reported as unclosed.
		return ShadowCloseGuard.getErrors().stream()
				.filter(error -> String.valueOf(error.getMessage()).contains("AbstractCursor.close")).count();
	}

	private static String stored(Cursor crs, String column) {
		// Reads the current row without moving the cursor, so DbManager must return it on a row; a
		// NULL column gives null.
		return crs.getString(crs.getColumnIndex(column));
	}
}
