package it.syverio.ui;

import static it.syverio.ui.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XmlParseActivityTest {

	private static final String MATTINO = "http://ondablu.example/podcast/mattino.xml";

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void readsFeedNavigatesPlaysAndShares() throws Exception {
		XmlParseActivity reader = openReader(1, 0);

		assertEquals("Mattino in Onda", text(reader.findViewById(R.id.titleProg)));
		assertEquals("Il risveglio di Radio Onda Blu: notizie, ospiti e musica.", text(reader.findViewById(R.id.descrProg)));
		assertEquals("Radio Onda Blu", text(reader.findViewById(R.id.nameEmitt)));
		assertEquals("Puntata del 16 dicembre", text(reader.findViewById(R.id.tvXMLTitle)));
		assertTrue(text(reader.findViewById(R.id.tvXMLDesc)).startsWith("Ospite in studio: il sindaco."));
		assertFalse(text(reader.findViewById(R.id.tvXMLDesc)).contains("<p>"));
		assertEquals("Wed, 16 Dec 2026", text(reader.findViewById(R.id.tvXMLPubDate)));
		assertEnabled(reader, false, true);

		button(reader, R.id.btnFor).performClick();
		assertEquals("Puntata del 15 dicembre", text(reader.findViewById(R.id.tvXMLTitle)));
		assertEnabled(reader, true, true);
		button(reader, R.id.btnPlay).performClick();
		assertEquals(app.getString(R.string.mp3notAvailable), ShadowToast.getTextOfLatestToast());

		button(reader, R.id.btnLast).performClick();
		assertEquals("Puntata del 14 dicembre", text(reader.findViewById(R.id.tvXMLTitle)));
		assertEnabled(reader, true, false);
		button(reader, R.id.btnRew).performClick();
		assertEnabled(reader, true, true);
		button(reader, R.id.btnFirst).performClick();
		assertEquals("Puntata del 16 dicembre", text(reader.findViewById(R.id.tvXMLTitle)));
		assertEnabled(reader, false, true);

		button(reader, R.id.btnPlay).performClick();
		Intent play = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://ondablu.example/audio/mattino-1216.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());

		reader.findViewById(R.id.share).performClick();
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(app.getString(R.string.share_btn) + "\nRadio Onda Blu - Mattino in Onda\n"
				+ "http://ondablu.example/audio/mattino-1216.mp3", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedWithoutItemsClosesAndOneEpisodeDisablesNavigation() throws Exception {
		XmlParseActivity empty = start(0, 1);
		AppTestSupport.waitFor(empty::isFinishing);
		assertEquals(app.getString(R.string.invalidXML), ShadowToast.getTextOfLatestToast());

		XmlParseActivity single = openReader(0, 0);
		assertEquals("Il derby della domenica", text(single.findViewById(R.id.tvXMLTitle)));
		assertEnabled(single, false, false);
	}

	@Test
	public void menuAddsAndDeletesFavourite() throws Exception {
		XmlParseActivity reader = openReader(1, 0);
		DbManager db = new DbManager(app);

		shadowOf(reader).clickMenuItem(R.id.menu_add);
		assertEquals(app.getString(R.string.confirm_add), latestDialogMessage());
		assertEquals(1, db.getFavByFeed(MATTINO).getCount());
		shadowOf(reader).clickMenuItem(R.id.menu_add);
		assertEquals(app.getString(R.string.AlreadyAdd), ShadowToast.getTextOfLatestToast());

		shadowOf(reader).clickMenuItem(R.id.menu_del);
		assertEquals(app.getString(R.string.confirmDelete), latestDialogMessage());
		AppTestSupport.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, db.getFavByFeed(MATTINO).getCount());
		shadowOf(reader).clickMenuItem(R.id.menu_del);
		AppTestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, db.getFavByFeed(MATTINO).getCount());

		shadowOf(reader).clickMenuItem(R.id.menu_del);
		assertEquals(app.getString(R.string.AlreadyDel), ShadowToast.getTextOfLatestToast());
	}

	/** Opens a programme's feed from the app's start: a broadcaster's row, then a programme's. */
	private static XmlParseActivity openReader(int broadcaster, int programme) throws Exception {
		XmlParseActivity reader = start(broadcaster, programme);
		AppTestSupport.waitFor(() -> !text(reader.findViewById(R.id.tvXMLTitle)).isEmpty());
		return reader;
	}

	private static XmlParseActivity start(int broadcaster, int programme) throws Exception {
		TransmList list = AppTestSupport.openProgrammes(broadcaster);
		AppTestSupport.tapRow(list.getListView(), programme);
		return (XmlParseActivity) AppTestSupport.startNext(list).get();
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void assertEnabled(XmlParseActivity reader, boolean back, boolean forward) {
		assertEquals(back, button(reader, R.id.btnFirst).isEnabled());
		assertEquals(back, button(reader, R.id.btnRew).isEnabled());
		assertEquals(forward, button(reader, R.id.btnFor).isEnabled());
		assertEquals(forward, button(reader, R.id.btnLast).isEnabled());
	}

	private static Button button(XmlParseActivity reader, int id) {
		return (Button) reader.findViewById(id);
	}
}
