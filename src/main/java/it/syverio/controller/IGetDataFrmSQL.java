package it.syverio.controller;

import it.syverio.model.ITrasmissione;

import java.util.List;

/**
 * Reads transmissions from the local database into lists for the adapters. Each method returns the
 * rows found for its query.
 */
public interface IGetDataFrmSQL {

    /**
     * Restituisce la lista di tramissioni inserite nel databese interno dall'utente.
     *
     * @param nomeEmitt Nome della tabella associata col database esterno
     * @return Una lista di tramissioni presenti nella sezione 'preferiti' del database
     */
    List<ITrasmissione> getTrasmFav (String nomeEmitt);

    /**
     * Cerca le trasmissioni collegate agli url passatigli
     *
     * @param nameTab Nome della tabella associata col database esterno
     * @param listUrl ArrayList di Url presenti
     * @return Una lista di trasmissioni collegate agli url inseriti
     */
    List<ITrasmissione> getSearchTrasm (String nameTab, List<String> listUrl);

    /**
     * Seleziona tutte le trasmissioni di un emittente,
     *
     * @param nomeEmitt Nome di un emittente presente sul server
     * @return Una lista di trasmissioni di un emittente
     */
    List<ITrasmissione> getTrasm (String nomeEmitt);
}
