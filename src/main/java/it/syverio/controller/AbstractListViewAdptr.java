package it.syverio.controller;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.syverio.giunchi.R;
import it.syverio.model.DownloadXML;
import it.syverio.model.GetDataXML;
import it.syverio.model.IDownloadXML;
import it.syverio.model.IGetDataXML;
import it.syverio.model.ITrasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Customize Adapter for List view
 */
public abstract class AbstractListViewAdptr extends ArrayAdapter<ITrasmissione> {

    /**
     * Base adapter for transmission rows. Subclasses supply the star button behaviour through
     * clickManagement.
     */
    private final Context context;
    private final int resource;
    private final List<ITrasmissione> listTrasmissione;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;
    /**
     * Reassigned on every getView, so it holds the holder of the row bound most recently.
     */
    private ViewHolder viewHolder = new ViewHolder();
    private static final String TAG_ITEM = "item";
    private static final String TAG_PUBDATE = "pubDate";


    public AbstractListViewAdptr (Context context, int resource, List<ITrasmissione> listTrasm) {
        super(context, resource, listTrasm);

        this.context = context;
        this.resource = resource;
        listTrasmissione = listTrasm;
        // The ImageLoader is one shared instance. Only the first adapter created initialises it;
        // later adapters reuse that configuration.
        imageLoader = ImageLoader.getInstance();

        if(!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        SetImageLoader setImageLoader = new SetImageLoader();
        options = setImageLoader.setOptions();
    }

//************************************* GETTERS ****************************************************

    @Override
    public Context getContext () {
        return context;
    }

    public List<ITrasmissione> getListTrasm () {
        return listTrasmissione;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getImgOptions () {
        return options;
    }

    public int getResource () {
        return resource;
    }

    // Trunk title that is too long to display
    private static final int TITLE_MAX_LENGHT = 20;


//************************************* SUPPORT ****************************************************

    protected String truncLenght (String title) {

        // A 25-character title becomes its first 20 characters plus "...", 23 in all. A title of
        // 20 characters or fewer is returned unchanged. A null title throws.
        if (title.length() > TITLE_MAX_LENGHT) {
            title = title.subSequence(0, TITLE_MAX_LENGHT) + "...";
        }

        return title;
    }

    /**
     * Called on every bind because rows are recycled, so the listener is attached again with the
     * row's current position.
     */
    abstract void clickManagement (final int pos, final ViewHolder viewHolder);

//************************************* CUSTOM VIEW ********************************************************

     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {

         LayoutInflater mInflater = (LayoutInflater)
                 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         View myConvertView = convertView;

         // The holder is built only when a row is inflated and is kept as its tag. Recycled rows
         // get it back without repeating the findViewById lookups.
         if (myConvertView == null) {
             myConvertView = mInflater.inflate(resource, parent, false);
             viewHolder = new ViewHolder();

             viewHolder.setImageEmitt ((ImageView) myConvertView.findViewById(R.id.icon));

             viewHolder.setTxtName ((TextView) myConvertView.findViewById(R.id.firstLine));
             viewHolder.setTxtEmitt ((TextView) myConvertView.findViewById(R.id.secondLine));
             viewHolder.setTxtDataFeed ((TextView) myConvertView.findViewById(R.id.lastFeedDate));

             viewHolder.setBtnFav ((ImageButton) myConvertView.findViewById(R.id.favBtn));

             myConvertView.setTag(viewHolder);
         } else {
             viewHolder = (ViewHolder) myConvertView.getTag();
         }

//         Trunk title which is too long to display
         String nomeTrasm = truncLenght(listTrasmissione.get(position).getNameTrasm());

         viewHolder.getTxtName().setText(nomeTrasm);
         viewHolder.getTxtEmitt().setText(listTrasmissione.get(position).getNameEmitt());
         // Marks the feed the row shows now, so that a late download for another feed skips it
         viewHolder.getTxtDataFeed().setTag(listTrasmissione.get(position).getUrlFeed());

         // Download Logo from webServer
         imageLoader.displayImage(listTrasmissione.get(position).getUrlLogoEmitt(),
                 viewHolder.getImageEmitt(), options);

//*******************    Control if transmission is in Favourites****************************************

         IDbManager dataBase = new DbManager(context);

         // A feed counts as a favourite when at least one favourite row matches its URL.
         Cursor crs = dataBase.getFavByFeed(listTrasmissione.get(position).getUrlFeed());

         if (crs.getCount() > 0) { // Is in Favourites -> Display on Star
                 viewHolder.getBtnFav().setImageResource(R.drawable.star_big_on);

         } else { // Not in Favourites -> Diplay off Star

             viewHolder.getBtnFav().setImageResource(R.drawable.star_big_off_drk);
         }
         crs.close();

         // The position is captured here so the listener acts on the item this row shows now.
         clickManagement(position, viewHolder);

//*******************Check if Logo is in local DB*********************************************************

         crs = dataBase.getImgTrsmByFeed(listTrasmissione.get(position).getUrlFeed());

         // A logo stored for this feed replaces the broadcaster logo requested above, because both
         // load into the same ImageView.
         if (crs.getCount() > 0 && crs.getString(crs.getColumnIndex("URL_img")) != null) {

             Log.e("TEST", "logo presente nel db");
             // If present use that!!!!!
             imageLoader.displayImage(crs.getString(crs.getColumnIndex("URL_img")),
                     viewHolder.getImageEmitt(), options);
         }
         crs.close();


//*******************Check if Date is in local DB*********************************************************

         crs = dataBase.getPubDateByFeed(listTrasmissione.get(position).getUrlFeed());

         // With no stored date, the feed is downloaded and parsed in the background. That task
         // stores the date and logo, so later binds of this feed take the stored branch.
         if (crs.getCount() > 0 && crs.getString(crs.getColumnIndex("PubDate")) != null) {

             Log.e("TEST", "Data presente nel db");
             // if present use that!!!!
             viewHolder.getTxtDataFeed().setText(crs.getString(crs.getColumnIndex("PubDate")));

         } else {

             GetLogoDate getLogoDate = new GetLogoDate(viewHolder.getImageEmitt(),
                     viewHolder.getTxtDataFeed());

             getLogoDate.execute(listTrasmissione.get(position).getUrlFeed());
         }
         crs.close();

     return myConvertView;
     }


 //******************************* DOWNLOAD & PARSING DATA ************************************************

    protected class GetLogoDate extends AsyncTask<String,Void,Document> {

        /**
         * Downloads a feed's XML off the UI thread. On the UI thread it then shows the newest
         * pubDate and the channel logo and stores both, keyed by the feed URL.
         */
        private final ImageView imageEmitt;
        private final TextView txtDataFeed;
        private final IGetDataXML getDataXML;
        private IDownloadXML downloadXML;
        private String urlXML;

        protected GetLogoDate (ImageView imageEmitt, TextView txtDataFeed) {
            this.imageEmitt = imageEmitt;
            this.txtDataFeed = txtDataFeed;
            this.getDataXML = new GetDataXML();
        }

        @Override
        protected Document doInBackground (String... urlFeed) {

            downloadXML = new DownloadXML();

            // Only the first argument is used. It is kept so onPostExecute can key the DB rows by
            // the feed URL.
            this.urlXML = urlFeed[0];

            return downloadXML.getXml(urlFeed[0]);
        }

        @Override
        protected void onPostExecute (Document doc) {

            // The row was bound to another feed while this one downloaded: it is left as it is and
            // nothing is stored, so the next bind of this feed downloads it again.
            if (!urlXML.equals(txtDataFeed.getTag())) {
                return;
            }

            // A failed download (null) or a feed with no item elements shows "not available" and
            // writes nothing to the DB.
            if (doc == null || doc.getElementsByTagName(TAG_ITEM).getLength() <= 0) {
                //********* Start Check for Valid Document***************************************************

                Log.e("TEST", "Invalid XML");
                txtDataFeed.setText(R.string.notAvailable);

            }else{
//******************   Document is OK *******************************************************************
                NodeList nodeList = doc.getElementsByTagName(TAG_ITEM);
                // The newest item is the first node when the feed is in descending date order,
                // otherwise the last. For example, 10 ascending items give item(9).
                Node nNode;

                IDbManager dataBase = new DbManager(context);

//***************** Understand wheter feed is in Ascending or Descending date order

                if (getDataXML.isDescenDate(nodeList)) {
// *****************Last published feed is in the first node of ItemList -> node 0
                    nNode = nodeList.item(0);
                } else {
// *****************Last published feed is in the last node of ItemList -> node tot -1
                    nNode = nodeList.item(nodeList.getLength() - 1);
                }

                // If the chosen node is not an element, no date is stored and "not available" is
                // shown.
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;

//******************Take pubDate from the last published item node

                    String pubDate;

                    // The truncated date is both stored and shown, so later displays match this
                    // one.
                    pubDate = getDataXML.truncDate(getDataXML.getNode(TAG_PUBDATE, eElement));

                    dataBase.insertLastPubDate(urlXML, pubDate);

                    txtDataFeed.setText(pubDate);

//******************** Visibilita' Data Feed condizionata ad avvenuto Download ************************

                    Animation animFadeIn = AnimationUtils.loadAnimation(context,
                            R.anim.fadein);

                    // The date fades in and becomes visible only after a download succeeds.
                    txtDataFeed.startAnimation(animFadeIn);
                    txtDataFeed.setVisibility(View.VISIBLE);

                }else{
                    // ******************** Data non disponibile ********************************************

                    txtDataFeed.setText(R.string.notAvailable);

                }

//******************* Geting Logo from xml document and store them in local DB**************************

                String newUrlLogo;

                // The stored logo is updated only when the document supplies one; otherwise any
                // existing stored logo is kept.
                if ((newUrlLogo = getDataXML.getUrlLogo(doc)) != null) {
                    imageLoader.displayImage(newUrlLogo, imageEmitt, options);

//******************** Update local Logo in DB with logo in webpage ************************************
                    dataBase.insertImgTrasm(urlXML, newUrlLogo);

                }

//************************ END Geting Metadata from document **********************************

            }

        }

    }
}
