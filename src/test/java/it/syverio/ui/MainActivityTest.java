/*
 * Checks the broadcasters' screen after a login with stored credentials: three rows from the
 * server, and a tap that opens TransmList.
 */
package it.syverio.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import it.syverio.giunchi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsBroadcastersAndTapOpensTheirProgrammes() throws Exception {
		MainActivity main = AppTestSupport.openMain();

		assertEquals(3, main.getListView().getCount());
		assertEquals("Radio Collina", ((TextView) AppTestSupport.rowAt(main.getListView(), 0)
				.findViewById(R.id.nameEmitt)).getText().toString());

		AppTestSupport.tapRow(main.getListView(), 1);
		Activity next = AppTestSupport.startNext(main).get();
		assertEquals(TransmList.class, next.getClass());
		// The tapped row's broadcaster table name travels under "nomeTabella".
		assertEquals("Onda_Blu", next.getIntent().getStringExtra("nomeTabella"));
	}
}
