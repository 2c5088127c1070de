/*
 * Shows the favourite transmissions in a list, each row with its name, broadcaster, logo and last
 * publication date, plus a button that removes the row's feed from favourites. Unlike the base
 * adapter, it does not read a stored logo or date and starts a GetLogoDate download on every bind.
 * That task writes the date and logo back to the database, and it only updates the row if the
 * row's date view is still tagged with the same feed. A delete click removes the favourite and
 * reloads the whole list from the favourites table through GetDataFrmSQL, so the list view redraws
 * without that row.
 */
package it.syverio.controller;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.syverio.giunchi.R;
import it.syverio.model.ITrasmissione;
import it.syverio.sqlite.DbManager;

import java.util.List;

public class CstmListFavViewAdptr extends AbstractListViewAdptr {

    /**
     * Field initialisers run after the super constructor returns, so these getters already return
     * the context, list, loader and options that were passed to it.
     */
    private final Context context = super.getContext();
    private final List<ITrasmissione> listTrasmissione = super.getListTrasm();
    private final ImageLoader imageLoader = super.getImageLoader();
    private final DisplayImageOptions options = super.getImgOptions();
    private int resource = super.getResource();
    /**
     * Holds the views of the row being bound; it is separate from the base adapter's private
     * holder.
     */
    private ViewHolder viewHolder;

    public CstmListFavViewAdptr(Context context, int resource, List<ITrasmissione> listTrasm) {
        super(context, resource, listTrasm);

    }

//************************************* CUSTOM VIEW ********************************************************

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View myConvertView = convertView;

        if (myConvertView == null) {
            myConvertView = mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.setImageEmitt ((ImageView) myConvertView.findViewById(R.id.icon));

            viewHolder.setTxtName ((TextView) myConvertView.findViewById(R.id.firstLine));
            viewHolder.setTxtEmitt ((TextView) myConvertView.findViewById(R.id.secondLine));
            viewHolder.setTxtDataFeed ((TextView) myConvertView.findViewById(R.id.lastFeedDate));

            // In this layout the row's button is the delete button, kept in the holder's favourite
            // slot so that clickManagement reaches it through getBtnFav.
            viewHolder.setBtnFav ((ImageButton) myConvertView.findViewById(R.id.delBtn));

            myConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) myConvertView.getTag();
        }

//         Trunc Title which is too long to display
        String nomeTrasm = super.truncLenght(listTrasmissione.get(position).getNameTrasm());

        viewHolder.getTxtName().setText(nomeTrasm);
        viewHolder.getTxtEmitt().setText(listTrasmissione.get(position).getNameEmitt());
        // Tags the date view with this row's feed; GetLogoDate checks the tag when it finishes and
        // drops its result if the row has since been reused for another feed.
        viewHolder.getTxtDataFeed().setTag(listTrasmissione.get(position).getUrlFeed());

        // The broadcaster's logo shows first; a logo found in the feed replaces it when the
        // download below finishes.
        imageLoader.displayImage(listTrasmissione.get(position).getUrlLogoEmitt(),
                viewHolder.getImageEmitt(), options);

        // The listener is set again on each bind, so a reused row's button always acts on the
        // position it currently shows.
        clickManagement(position, viewHolder);

//******************************* Download & Parsing Logo and Date *********************************************

        GetLogoDate getLogoDate = new GetLogoDate(viewHolder.getImageEmitt(),
                viewHolder.getTxtDataFeed());

        getLogoDate.execute(listTrasmissione.get(position).getUrlFeed());

        return myConvertView;
    }

    @Override
    public void clickManagement (final int pos, ViewHolder viewHolder) {

        viewHolder.getBtnFav().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                String urlFeed = listTrasmissione.get(pos).getUrlFeed();

                DbManager dataBase = new DbManager(context);
                Cursor crs = dataBase.getFavByFeed(urlFeed);

//****************************** DELETE TRANSMISSION FROM FAV

                dataBase.deleteFav(urlFeed);
                Log.e("TEST", crs.getString(1) + " deleted from Fav");
                crs.close();

//*********************************** REFRESH ADAPTER after deleting item from Favourites   *****************

                // Clear list of ArrayAdapter
                clear();

                // Select data from local DB
                GetDataFrmSQL getDataForAdaptr = new GetDataFrmSQL(context);

                // The adapter's list is the one it was built with, so the refreshed favourites
                // become its content. A new GetDataFrmSQL gives a fresh list. The adapter's addAll
                // tells the list view of the change.
                addAll(getDataForAdaptr.getTrasmFav("favouriteDB"));

                // Check if list is empty
                if (listTrasmissione.isEmpty()){
                    // When no favourites remain, the list view is told of the change once more so
                    // that it shows the emptied list.
                    notifyDataSetChanged();


                }
            }
        });
    }
}
