/*
 * Adapter for the full transmission list, whose row button toggles a transmission in and out of
 * favourites. The base getView sets the star from the favourites table; the click handler here
 * repeats that lookup at click time and flips both the stored entry and the star image.
 */
package it.syverio.controller;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import it.syverio.giunchi.R;
import it.syverio.model.ITrasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.List;

/**
 * Customize Adapter for List view
 */
public class CstmListViewAdptr extends AbstractListViewAdptr {

    /**
     * These are read after the super constructor returns, so they hold the context and list that
     * were given to it.
     */
    private final Context context = super.getContext();
    private final List<ITrasmissione> listTrasmissione = super.getListTrasm();


    public CstmListViewAdptr (Context context, int resource, List<ITrasmissione> listTrasm) {
        super(context, resource, listTrasm);

    }

    @Override
    public void clickManagement (final int pos, ViewHolder viewHolder) {

        viewHolder.getBtnFav().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                // v is the clicked button, which the base getView bound as R.id.favBtn, so
                // findViewById returns v itself.
                final ImageButton favouriteBtn = (ImageButton) v.findViewById(R.id.favBtn);
                String urlFeed = listTrasmissione.get(pos).getUrlFeed();

                IDbManager dataBase = new DbManager(context);
                Cursor crs = dataBase.getFavByFeed(urlFeed);

                // With no stored favourite for this feed, the code adds one and turns the star on;
                // otherwise it removes it and turns the star off, as the base getView would show
                // on the next bind.
                if (crs.getCount() == 0) {

//****************************** INSERT TRANSMISSION IN FAV

                    dataBase.insertFavTrasm(urlFeed, context);
                    
                    Log.e("TEST", "Added to Fav " + urlFeed);

                    favouriteBtn.setImageResource(R.drawable.star_big_on);
                } else {

//****************************** DELETE TRANSMISSION FROM FAV

                    dataBase.deleteFav(urlFeed);
                    Log.e("TEST", crs.getString(1) + " deleted from Fav");

                    favouriteBtn.setImageResource(R.drawable.star_big_off_drk);
                }
                crs.close();
            }
        });
    }

}
