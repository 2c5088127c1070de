/*
 * Shows the favourite broadcasts stored in the "favouriteDB" table and lets the user erase them
 * all. onCreate reads the rows through GetDataFrmSQL into the inherited listTrasm and binds them
 * with CstmListFavViewAdptr. onRestart reads the table again and builds a new adapter, so the list
 * matches the database when the user comes back to this screen. The options menu adds a delete-all
 * item that asks for confirmation before erasing the table and closing the activity.
 */
package it.syverio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import it.syverio.controller.CstmListFavViewAdptr;
import it.syverio.controller.GetDataFrmSQL;
import it.syverio.controller.IGetDataFrmSQL;
import it.syverio.giunchi.R;
import it.syverio.sqlite.DbManager;

public class FavList extends GenericList {
	private ListView listView;
	private CstmListFavViewAdptr adapter;
	private IGetDataFrmSQL getDataFrmSQL;

	@Override
	public void onCreate(Bundle savedInstncState) {
		super.onCreate(savedInstncState);
		// Kept in a field so that onRestart can read the table again with the same helper.
		getDataFrmSQL = new GetDataFrmSQL(this);
		listTrasm = getDataFrmSQL.getTrasmFav("favouriteDB");
		adapter = new CstmListFavViewAdptr(this,
				R.layout.fav_simplelist, listTrasm);
		listView = getListView();
		listView.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favourites_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the delete-all item is handled here, but every item still goes to the superclass so
		// that the items GenericList handles keep working.
		if (item.getItemId() == R.id.menu_delAll) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FavList.this);
			builder.setMessage(R.string.confirmDeleteAll);
			builder.setPositiveButton(R.string.erase,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int button) {
							// Delete all stored favourites and close the activity
							new DbManager(getApplicationContext()).deleteAllRow("favouriteDB");
							finish();
						}

					});
			builder.setCancelable(true);
			// A null listener means the cancel button only dismisses the dialog and leaves the
			// table as it is.
			builder.setNegativeButton(R.string.cancel, null);
			AlertDialog confirmDialog = builder.create();
			confirmDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The old list is emptied and a new adapter is built around the list just read, because
		// the previous adapter still refers to the old list.
		listTrasm.clear();
		listTrasm = getDataFrmSQL.getTrasmFav("favouriteDB");
		adapter = new CstmListFavViewAdptr(this,
				R.layout.fav_simplelist, listTrasm);
		listView.setAdapter(adapter);
		Log.e("TEST", "onRestart");
	}
}
