/*
 * Lists the broadcasts found by a search. It takes the feed URLs that MainActivity put in the
 * "elencoFeed" extra, reads the matching rows from the "searchtrasmDB" table through
 * GetDataFrmSQL, and binds them with CstmListViewAdptr. onRestart only asks the adapter to redraw
 * and does not read the table again.
 */
package it.syverio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import it.syverio.controller.CstmListViewAdptr;
import it.syverio.controller.GetDataFrmSQL;
import it.syverio.controller.IGetDataFrmSQL;
import it.syverio.giunchi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchList extends GenericList {
	private ListView listView;
	private CstmListViewAdptr adapter;
	private List<String> listUrlFeed;
	private IGetDataFrmSQL getDataFrmSQL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty list is the default, used when the activity has no intent.
		listUrlFeed = new ArrayList<String>();
		getDataFrmSQL = new GetDataFrmSQL(this); 
		Intent paramReceived = getIntent();
		if (paramReceived != null) {
			listUrlFeed = paramReceived.getExtras().getStringArrayList("elencoFeed");
		}
		listTrasm = getDataFrmSQL.getSearchTrasm("searchtrasmDB", listUrlFeed);
		adapter = new CstmListViewAdptr(this,
				R.layout.simplelist3, listTrasm);
		listView = getListView();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.notifyDataSetChanged();
	}
	
}
