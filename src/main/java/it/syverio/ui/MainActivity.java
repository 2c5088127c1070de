/*
 * Main screen listing every station stored in the local database, with its name and its logo
 * loaded by Universal Image Loader. onCreate gets a cursor from initialize and wraps it in a
 * CursorAdapter whose getItem turns a row into an Emittente. Tapping a row opens TransmList for
 * that station's table. The menu opens FavList only when favourites exist, and the SearchView
 * starts a SearchText task whose callback opens SearchList with the feed URLs it found.
 */
package it.syverio.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.syverio.controller.IAsyncResult;
import it.syverio.controller.SearchText;
import it.syverio.controller.SetImageLoader;
import it.syverio.giunchi.R;
import it.syverio.model.Emittente;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.ArrayList;

public class MainActivity extends ListActivity implements SearchView.OnQueryTextListener {
	private IDbManager dataBase;
	private CursorAdapter adapter;
	private SearchView mSearchView;
	private IAsyncResult asyncResult;
	private MenuItem searchItem;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstncState) {
		super.onCreate(savedInstncState);
		// If initialize finds no stations it has already called finish, and the returned null
		// cursor goes to the adapter anyway.
		Cursor elencoImgEmit = initialize();
		loadImageList(elencoImgEmit);
	}
	
	/*
	 * 
	 * Get all stations from DB and check if they are available.
	 * 
	 * @return Cursor containing all names, urls and stations' logos.
	 */

	private Cursor initialize() {
		Cursor cursor;
		dataBase = new DbManager(this);
		cursor = dataBase.getAllEmittImg();
		if (cursor == null) {
			MyToastSingleton.getInstance().sendMessage(this, R.string.noEmittAvlbl);
			finish();
		}
		return cursor;
	}
	
	/*
	 * Create menu
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_menu, menu);
		searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchItem.getActionView();
		setupSearchView(searchItem);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.btnPreferiti){
			dataBase = new DbManager(this);
			Cursor crs = dataBase.getAllFavTramiss();
			// FavList opens only when at least one favourite row exists; otherwise a toast is
			// shown. Either way the cursor is closed here because it is used only for the count.
			if(crs.getCount() > 0){
				Intent intent = new Intent(this, FavList.class);
				startActivity(intent);
			}
			else MyToastSingleton.getInstance().sendMessage(this, R.string.nothingStored);
			crs.close();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * 
	 * Create an Adapter and inflate the ListView.
	 * 
	 * @param elencoImgEmit
	 * Cursor containing all names, urls and stations' logos.
	 */

	private void loadImageList(Cursor elencoImgEmit) {
		// With autoRequery set to false, the adapter does not reload the cursor when the data
		// changes, so onResume swaps in a new cursor by hand.
		adapter = new CursorAdapter(this, elencoImgEmit, false) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(
						R.layout.item_list_layout, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// The shared ImageLoader is initialised on the first bind only, with the default
				// configuration built on the application context.
				if (!imageLoader.isInited()) {
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
				}
				SetImageLoader setImageLoader = new SetImageLoader(); // Display options for Universal Image Loader
				DisplayImageOptions options = setImageLoader.setOptions();

				ProgressBar addPrgBar = (ProgressBar) view.findViewById(R.id.progressBar);
				ImageView addLogoImg = (ImageView) view.findViewById(R.id.logoImg);
				TextView addNameTxt = (TextView) view.findViewById(R.id.nameEmitt);

				addNameTxt.setText(cursor.getString(cursor
						.getColumnIndex("Nome_Emittente")));
				// The spinner from the row layout is hidden at once and the logo is left to the
				// loader, which fills the ImageView when the image arrives.
				addPrgBar.setVisibility(View.GONE);
				imageLoader.displayImage(
						cursor.getString(cursor.getColumnIndex("URL_logo")),
						addLogoImg, options);
				
			}

			@Override
			public Object getItem(int position) {
				// Moves the adapter's own cursor to the row, so getItem leaves it positioned
				// there. It builds an Emittente from four named columns.
				Cursor crs = getCursor();
				crs.moveToPosition(position);
				String nomeEmitt = crs.getString(crs
						.getColumnIndex("Nome_Emittente"));
				String urlLogo = crs
						.getString(crs.getColumnIndex("URL_logo"));
				String nomeTabEmitt = crs.getString(crs
						.getColumnIndex("Nome_Tabella_Emitt"));
				String nation = crs.getString(crs
						.getColumnIndex("Nation"));

				return new Emittente(nomeEmitt, urlLogo, nomeTabEmitt, nation);
			}
		};

		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Emittente emitt = (Emittente) adapter.getItem(position);
				Intent intent = new Intent(MainActivity.this, TransmList.class);
				// Only the station's table name is passed, and TransmList loads or downloads the
				// broadcasts for that table.
				intent.putExtra("nomeTabella", emitt.getNameTab());
				startActivity(intent);
			}
		});
	}
	
	/*
	 * Check the stations in the DB again when the activity resumes
	 */
	@Override
	protected void onResume(){
		// onResume also runs straight after onCreate, so the cursor read in onCreate is replaced
		// at once by a second one.
		super.onResume();
		// The list shows the stations read again; the adapter closes the cursor it showed before
		adapter.changeCursor(initialize());
	}
	
	/*
	 * Bind a listener to the searchView
	 */
	
	private void setupSearchView(MenuItem searchItem) {
		// COLLAPSE_ACTION_VIEW lets the search field fold back into its icon, which
		// onQueryTextSubmit relies on when it calls collapseActionView.
		int flags = MenuItem.SHOW_AS_ACTION_IF_ROOM
				|  MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW; 

		searchItem.setShowAsActionFlags(flags);
		mSearchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves the SearchView's default handling in place. Nothing is searched
		// while the user types.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String textToSearch) {
		
		asyncResult = new IAsyncResult() {

			@Override
			public void processFinish(String output) {

				// A null output is ignored without a message. Otherwise the rows the search left
				// in the search table are read back.
				if (output != null) {

					dataBase = new DbManager(MainActivity.this);

					Cursor crs = dataBase.getAllSearchTramiss();

					if (crs != null && crs.getCount() > 0) {
						ArrayList<String> searchTrasm = new ArrayList<String>();
				        // The do-while reads the current row before moving on, so it expects the
				        // cursor to be on its first row already.
				        do {
				        	searchTrasm.add(crs.getString(crs.getColumnIndex("URL_feed")));
				        } while (crs.moveToNext());
						Intent intent = new Intent(MainActivity.this,
								SearchList.class);
						intent.putStringArrayListExtra("elencoFeed", searchTrasm);
						startActivity(intent);
					} else {
						MyToastSingleton myToast = MyToastSingleton.getInstance();
						myToast.sendMessage(MainActivity.this, R.string.noTrasmFound);
					}
					if (crs != null) crs.close();
				}
			}
		};
		
		SearchText searchText = new SearchText(this);
		searchText.execute(textToSearch);
		searchText.setOnResultListener(asyncResult);
		// Clears the field and collapses the search item so that the action bar returns to normal
		// while the search task runs.
		mSearchView.setQuery("", false);
		searchItem.collapseActionView();
		return false;
	}

}
