/*
 * Shows one feed received by intent. It downloads and parses the feed's XML off the UI thread,
 * then displays one item at a time, with buttons to navigate, play and share. The options menu
 * adds the feed to favourites or removes it. onCreate reads urlFeed, builds the transmission info,
 * binds the views and starts ParseXml. ParseXml's onPostExecute fills listTag, sets the button
 * states, shows the channel header and displays item 0. After that, every button listener reads
 * and moves the shared index numFeed within listTag.
 */
package it.syverio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.syverio.controller.SetImageLoader;
import it.syverio.controller.SetSrcData;
import it.syverio.giunchi.R;
import it.syverio.model.DownloadXML;
import it.syverio.model.GetDataXML;
import it.syverio.model.IDownloadXML;
import it.syverio.model.IGetDataXML;
import it.syverio.model.ITrasmissione;
import it.syverio.model.ITrasmissioneXML;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class XmlParseActivity extends Activity {
	// fedRSS tags
	private static final String TAG_ITUNES_NAME = "itunes:name";
	/**
	 * Channel summary tag, used only when the channel has no plain description.
	 */
	private static final String TAG_ITUNES_SUMM = "itunes:summary";
	/**
	 * Parsed feed items; empty until ParseXml replaces the whole list after a successful download.
	 */
	private List<ITrasmissioneXML> listTag = new ArrayList<ITrasmissioneXML>();
	private TextView xmlTitle;
	private TextView xmlDesc;
	private TextView xmlPubDat;
	private TextView tvTitleProg;
	private TextView tvNameEmitt;
	private TextView tvDescProg;
	private ImageView ivLogoTrasm;

	private Button btnFIRST;
	private Button btnLAST;
	private Button btnNEXT;
	private Button btnPREV;

	private Button btnPLAY;
	private ImageButton shareBtn;

	/**
	 * Logo URL from SetSrcData; it is shown first and is overwritten if the feed carries its own
	 * logo.
	 */
	private String urlLogoEmitt;
	/**
	 * Index into listTag of the item on screen; listeners keep it within 0 to size-1 by disabling
	 * buttons at the ends.
	 */
	private int numFeed;
	/**
	 * Feed address taken from the intent; used both to download the XML and as the favourites key.
	 */
	private String urlFeed;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyToastSingleton myToast = MyToastSingleton.getInstance();

	private AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xmlparser);

		// Retrieve urlFeed from another activity
		Intent urlEmittReceived = getIntent();
		// With no "urlFeed" extra, urlFeed stays null and is still passed on to SetSrcData and the
		// download.
		if (urlEmittReceived != null) {
			urlFeed = urlEmittReceived.getStringExtra("urlFeed");
		}

		// List Feed information
		SetSrcData setSrcData = new SetSrcData(this, urlFeed);
		ITrasmissione trasmissione = setSrcData.srcData();

		// Retrieve logo emitter url
		urlLogoEmitt = setSrcData.getUrlLogoEmitt();

		// Initialize components object
		initializeView();

		// Must follow initializeView, because onPostExecute writes into the views; trasmissione is
		// handed over so the task can fill the emitter name.
		new ParseXml(trasmissione).execute(urlFeed);

		// **** Listener buttons
		// *****************************************************
		// Goto NEXT Feed parsered
		btnNEXT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving index 0 means a previous item now exists, so the backward buttons come
				// back on.
				if (numFeed == 0) {
					btnPREV.setEnabled(true);
					btnFIRST.setEnabled(true);
				}
				// Checked before the increment: with 5 items, pressing at index 3 moves to 4, the
				// last item, so the forward buttons are switched off.
				if (numFeed == (listTag.size() - 2)) {
					btnNEXT.setEnabled(false);
					btnLAST.setEnabled(false);
				}
				numFeed = numFeed + 1;
				visualizzaXML(numFeed);
			}
		});
		// Goto PREV Feed parsered
		btnPREV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of NEXT: leaving the last index re-enables forward, and moving from 1 to
				// 0 disables backward.
				if (numFeed == (listTag.size() - 1)) {
					btnNEXT.setEnabled(true);
					btnLAST.setEnabled(true);
				}
				if (numFeed == 1) {
					btnPREV.setEnabled(false);
					btnFIRST.setEnabled(false);
				}
				numFeed = numFeed - 1;
				visualizzaXML(numFeed);
			}
		});

		// Goto FIRST Feed parsered
		btnFIRST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNEXT.setEnabled(true);
				btnLAST.setEnabled(true);
				btnPREV.setEnabled(false);
				btnFIRST.setEnabled(false);

				numFeed = 0;
				visualizzaXML(numFeed);
			}
		});
		// Goto LAST Feed parsered
		btnLAST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNEXT.setEnabled(false);
				btnLAST.setEnabled(false);
				btnPREV.setEnabled(true);
				btnFIRST.setEnabled(true);

				// Last valid index; for 5 items this is 4.
				numFeed = listTag.size() - 1;
				visualizzaXML(numFeed);
			}
		});

		// Button PLAY
		btnPLAY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (listTag.get(numFeed).getMp3Link().isEmpty()) {
					myToast.sendMessage(XmlParseActivity.this,
							R.string.mp3notAvailable);
				} else {
					Uri myUri = Uri.parse(listTag.get(numFeed).getMp3Link());

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(myUri, "audio/*");
					startActivity(intent);
				}
			}
		});

		// Button SHARE
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				String testoShare = getResources()
						.getString(R.string.share_btn);
				// Shared text is the share label, then "emitter - program title" on its own line,
				// then the current item's link.
				intent.putExtra(Intent.EXTRA_TEXT, testoShare + "\n"
						+ tvNameEmitt.getText().toString() + " - "
						+ tvTitleProg.getText().toString() + "\n"
						+ listTag.get(numFeed).getMp3Link());
				intent.setType("text/plain");
				startActivity(intent);
			}
		});
	}

	// Initialize components object
	private void initializeView() {
		xmlTitle = (TextView) findViewById(R.id.tvXMLTitle);
		xmlDesc = (TextView) findViewById(R.id.tvXMLDesc);
		xmlPubDat = (TextView) findViewById(R.id.tvXMLPubDate);

		tvTitleProg = (TextView) findViewById(R.id.titleProg);
		tvNameEmitt = (TextView) findViewById(R.id.nameEmitt);
		tvDescProg = (TextView) findViewById(R.id.descrProg);
		ivLogoTrasm = (ImageView) findViewById(R.id.logoProg);

		// Buttons initialization
		btnNEXT = (Button) findViewById(R.id.btnFor);
		btnPREV = (Button) findViewById(R.id.btnRew);
		btnPLAY = (Button) findViewById(R.id.btnPlay);
		btnFIRST = (Button) findViewById(R.id.btnFirst);
		btnLAST = (Button) findViewById(R.id.btnLast);
		shareBtn = (ImageButton) findViewById(R.id.share);
	}

	// Initialize buttons
	private void initializeBtn() {
		// Runs only after listTag is loaded, with the view starting at item 0, so backward is off;
		// a single item also turns forward off, otherwise NEXT and LAST keep their layout state.
		btnPREV.setEnabled(false);
		btnFIRST.setEnabled(false);
		if (listTag.size() == 1) {
			btnNEXT.setEnabled(false);
			btnLAST.setEnabled(false);
		}
	}

	// Parsed XML feeds viewing
	private void visualizzaXML(int num) {

		xmlTitle.setText(listTag.get(num).getTitle());
		xmlTitle.setBackgroundColor(getResources().getColor(
				R.color.XMLtitle_back_cyan));
		// Only descriptions containing a closing paragraph tag are treated as HTML;
		// Html.fromHtml(...).toString() keeps the text and drops the markup.
		if (listTag.get(num).getDescription() != null
				&& listTag.get(num).getDescription().contains("</p>")) {
			xmlDesc.setText(Html.fromHtml(listTag.get(num).getDescription())
					.toString());
		} else
			xmlDesc.setText(listTag.get(num).getDescription());
		xmlDesc.setTextColor(Color.BLUE);

		// Show the publication date up to the year
		String pubDate = listTag.get(num).getPubdate();
		// Keeps text up to the end of the first standalone run of exactly four digits. For
		// "weekday, dd Mon yyyy hh:mm:ss zone", the two-digit day and time parts fail the
		// word-boundary match, so the result ends right after the year. With no match, the whole
		// string is shown.
		Matcher year = Pattern.compile("\\b\\d{4}\\b").matcher(pubDate);
		int fine = year.find() ? year.end() : pubDate.length();
		xmlPubDat.setText(pubDate.substring(0, fine));
		xmlPubDat.setBackgroundColor(getResources().getColor(
				R.color.XMLdate_back_cyan));
	}

	/**
	 * Shows a progress bar, downloads the Document in the background, then checks and displays it
	 * on the UI thread in onPostExecute.
	 */
	private class ParseXml extends AsyncTask<String, Void, Document> {
		private final MyProgrBarSingleton myProgressBar = MyProgrBarSingleton
				.getInstance();
		private IDownloadXML downloadXml;
		private IGetDataXML getDataXML;
		private ITrasmissione trasmissione;

		public ParseXml(ITrasmissione trasmissione) {
			this.trasmissione = trasmissione;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ********** Progress bar
			myProgressBar.pbShow(XmlParseActivity.this, R.string.waitPB);
		}

		// ********** Background operations
		@Override
		protected Document doInBackground(String... urlFeed) {
			downloadXml = new DownloadXML();
			// Only the first URL passed to execute is used.
			return downloadXml.getXml(urlFeed[0]);
		}

		@Override
		protected void onPostExecute(Document doc) {
			getDataXML = new GetDataXML();

			// ****** Control XML validation *********
			if (doc != null) {
				if (getDataXML.containsItem(doc)) {
					// Get XML FEED data list
					listTag = getDataXML.extractTagForTransm(doc);
					initializeBtn();
					myProgressBar.pbDismiss();
					// Information feed transm. from xml
					getInfoTrasmission(doc, trasmissione, getDataXML);

					// ****** Viewing the first FEED item painting **********
					numFeed = 0;
					// Starting at 0 matches the disabled backward buttons set by initializeBtn.
					visualizzaXML(numFeed);

				} else {
					myProgressBar.pbDismiss();
					myToast.sendMessage(XmlParseActivity.this,
							R.string.invalidXML);
					finish();
				}
			} else {
				myProgressBar.pbDismiss();
				myToast.sendMessage(XmlParseActivity.this, R.string.invalidXML);
				finish();
			}
		}
	}

	// Information feed transmission from xml file
	private void getInfoTrasmission(Document doc, ITrasmissione trasmissione,
			IGetDataXML getDataXML) {

		if (getDataXML.getTag(doc, "title") != null) {
			tvTitleProg.setText(getDataXML.getTag(doc, "title"));
		}
		if (getDataXML.getTag(doc, "description") != null) {
			tvDescProg.setText(getDataXML.getTag(doc, "description"));
			Log.e("TEST", "description " + getDataXML.getTag(doc, "description"));
		} else {
			if (getDataXML.getTag(doc, TAG_ITUNES_SUMM) != null)
				tvDescProg.setText(getDataXML.getTag(doc, TAG_ITUNES_SUMM));
		}
		tvDescProg.setTextColor(Color.GRAY);

		if (trasmissione.getNameEmitt() != null) {
			tvNameEmitt.setText(trasmissione.getNameEmitt());
		} else {
			if (getDataXML.getTag(doc, TAG_ITUNES_NAME) != null) {
				String emittente = getDataXML.getTag(doc, TAG_ITUNES_NAME);
				tvNameEmitt.setText(emittente);
				Log.e("TEST", "Tag TAG_ITUNES_NAME " + emittente);
			} else {
				if (getDataXML.getTag(doc, "copyright") != null) {
					String emittente = getDataXML.getTag(doc, "copyright");
					tvNameEmitt.setText(emittente);
					Log.e("TEST", "Tag copyright " + emittente);
				}
			}
		}

		// logo imageUrl
		SetImageLoader setImageLoader = new SetImageLoader();
		DisplayImageOptions options = setImageLoader.setOptions();

		// Both calls target the same ImageView, so a feed logo found in the XML replaces the
		// emitter logo requested first.
		imageLoader.displayImage(urlLogoEmitt, ivLogoTrasm, options);
		String urlLogo = getDataXML.getUrlLogo(doc);
		if (urlLogo != null) {
			imageLoader.displayImage(urlLogo, ivLogoTrasm, options);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.xmlparser_menu, menu);
		return true;
	}

	// Handle menu actions on favourites
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// A new database manager is made on each menu selection.
		IDbManager dataBase = new DbManager(getApplicationContext());
		switch (item.getItemId()) {

		case R.id.menu_add:
			// The cursor count tells whether this feed is already a favourite. Adding inserts at
			// once, and the dialog only confirms it.
			Cursor crs = dataBase.getFavByFeed(urlFeed);
			if (crs.getCount() == 0) {

				// ****** Message of add confirm *********
				builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(R.string.OK, null);
				builder.setMessage(R.string.confirm_add);
				AlertDialog prefDialog = builder.create();
				prefDialog.show();

				dataBase.insertFavTrasm(urlFeed, getApplicationContext());
				Log.e("TEST", "Added to Fav " + urlFeed);

			} else {
				myToast.sendMessage(this, R.string.AlreadyAdd);
			}
			// Each cursor is closed on both branches, after the count has been read.
			crs.close();
			break;
		case R.id.menu_del:
			Cursor crs1 = dataBase.getFavByFeed(urlFeed);
			if (crs1.getCount() > 0) {
				// ****** Message of delete confirm *********
				builder = new AlertDialog.Builder(this);
				// Deletion happens only when the positive button is pressed; Cancel or dismissing
				// the dialog leaves the record.
				builder.setPositiveButton(R.string.erase,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int button) {
								// Delete record FAV from database
								dataBase.deleteFav(urlFeed);
								Log.e("TEST", "Deleted from Fav");
							}
						});
				builder.setCancelable(true);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setMessage(R.string.confirmDelete);
				AlertDialog confirmDialog = builder.create();
				confirmDialog.show();

			} else {
				myToast.sendMessage(this, R.string.AlreadyDel);
			}
			crs1.close();
			break;
		default:
			break;
		}
		// For every item, handled or not, the superclass result is returned.
		return super.onOptionsItemSelected(item);
	}
}
