/*
 * Builds ITrasmissione lists from the local database: the favourites, the transmissions that match
 * a list of feed URLs, or all transmissions of one broadcaster. Each getter appends to a single
 * list held by the instance and returns that same list. Repeated calls on one instance therefore
 * accumulate, while a new instance starts empty. getCommonField turns each row into a new
 * Trasmissione, and the callers then add more columns and a logo URL read from a second cursor.
 */
package it.syverio.controller;

import android.content.Context;
import android.database.Cursor;

import it.syverio.model.ITrasmissione;
import it.syverio.model.Trasmissione;
import it.syverio.sqlite.DbManager;
import it.syverio.sqlite.IDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Select mehtods for reading data from local Database and custom List View
 */
public class GetDataFrmSQL implements IGetDataFrmSQL {

    private final IDbManager dataBase;
    /**
     * Holds the row being built; getCommonField replaces it with a new object before any setter
     * runs, so list entries never share an instance.
     */
    private ITrasmissione trasmissione;
    private final List<ITrasmissione> listTrasmissioni = new ArrayList<ITrasmissione>();


    public GetDataFrmSQL(Context context){
        dataBase = new DbManager(context);
    }

    @Override
    public List<ITrasmissione> getTrasmFav (String nomeEmitt) {

        Cursor crs = dataBase.getAllFavTramiss();


        // The do-while reads the cursor's current row before the first moveToNext, so the cursor
        // must already be on its first row; the count check keeps an empty result from being read.
        if (crs.getCount() > 0) {

            do {

                listTrasmissioni.add(insertDataTrasmissione(crs));

            } while (crs.moveToNext());
        }
        crs.close();

        return listTrasmissioni;
    }

    @Override
    public List<ITrasmissione> getSearchTrasm(String nameTab, List<String> listUrl) {

        for(int i = 0; i < listUrl.size(); i++) {


            // Adds one entry per URL, in listUrl order; an empty listUrl leaves the list
            // unchanged.
            Cursor crs = dataBase.getTrasmByFeed(listUrl.get(i), nameTab);

            listTrasmissioni.add(insertDataTrasmissione(crs));
            crs.close();
        }

        return listTrasmissioni;
    }

    @Override
    public List<ITrasmissione> getTrasm (String nomeEmitt) {

        Cursor crs = dataBase.getAllTramiss(nomeEmitt);

        // A broadcaster with no transmissions stored leaves the list as it is.
        if (crs.getCount() > 0) {

            do {

                getCommonField(crs);

                this.trasmissione.setUrlFeed(crs.getString(crs.getColumnIndex("URL_feed")));

                // The logo is looked up with the same nomeEmitt for every row, so all entries
                // share that broadcaster's logo.
                Cursor crs2 = dataBase.getUrlLogoByTableName(nomeEmitt);

                trasmissione.setUrlLogoEmitt(crs2.getString(crs2.getColumnIndex("URL_logo")));
                crs2.close();

                this.listTrasmissioni.add(trasmissione);

            }while(crs.moveToNext());
        }
        crs.close();

        return listTrasmissioni;

    }

    private ITrasmissione insertDataTrasmissione (Cursor crs) {

        getCommonField(crs);

//****************Store TBL NAME*************************************************

        trasmissione.setNameTabEmitt(crs.getString(crs.getColumnIndex("Nome_Tabella_Emitt")));
        trasmissione.setNation(crs.getString(crs.getColumnIndex("Nation")));

//****************Insert URL LOGO************************************************

        String nomeTabellaServ = trasmissione.getNameTabEmitt();

        // Here the logo comes from each row's own table name, so favourites from different
        // broadcasters get their own logos.
        Cursor crs2 = dataBase.getUrlLogoByTableName(nomeTabellaServ);

        trasmissione.setUrlLogoEmitt(crs2.getString(crs2.getColumnIndex("URL_logo")));
        crs2.close();

        return trasmissione;
    }


    private void getCommonField (Cursor crs) {
//***************** Store Emittente ********************************************

        this.trasmissione = new Trasmissione();

        trasmissione.setNameEmitt(crs.getString(crs.getColumnIndex("Nome_Emittente")));

//***************** Store Trasmissione******************************************

        trasmissione.setNameTrasm(crs.getString(crs.getColumnIndex("Nome_Trasmissione")));
//***************** Set URL FEED ***********************************************
        trasmissione.setUrlFeed(crs.getString(crs.getColumnIndex("URL_feed")));
    }

}
