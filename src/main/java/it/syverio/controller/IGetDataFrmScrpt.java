package it.syverio.controller;

import it.syverio.model.IEmittente;
import it.syverio.model.ITrasmissione;

/**
 * Parses a downloaded JSON array and stores its rows locally.
 */
public interface IGetDataFrmScrpt {

    /**
     * Parsing data from Json format and store them into local DB
     *
     * @param tblSrvrName    Name of table from witch is downloading data
     * @param strFrmtJSON Data to parsing into local database
     */
    void jsonParsStoreDB (final String tblSrvrName, final String strFrmtJSON);



    /**
     * Exactly one of emittente or trasm is expected to be non-null.
     */
    void insertDataDB (final String tblSrvrName, final IEmittente emittente, final ITrasmissione trasm);

}
