/*
 * Base list screen whose row tap opens XmlParseActivity with the tapped programme's feed URL under
 * "urlFeed".
 */
package it.syverio.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import it.syverio.model.ITrasmissione;

import java.util.List;

public class GenericList extends ListActivity {
	protected List<ITrasmissione> listTrasm;

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent intent = new Intent(getBaseContext(), XmlParseActivity.class);
		// Subclasses must fill listTrasm in the adapter's row order, or the tap opens another
		// row's feed.
		intent.putExtra("urlFeed", listTrasm.get(position).getUrlFeed());
		startActivity(intent);
	}
}
