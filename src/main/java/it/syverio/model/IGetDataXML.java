package it.syverio.model;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Read helpers over RSS DOM documents. A missing value is reported differently per method: getNode
 * returns an empty string, while getTag and getUrlLogo return null. The result of isDescenDate
 * decides in which order extractTagForTransm reads the items.
 */
public interface IGetDataXML {
    /**
     * Ritorna true se nella lista di Node le notizie sono ordinate da quella
     * piu' recente alla piu' remota.
     *
     * @param nodelist
     */
    public boolean isDescenDate(NodeList nodelist);

    /**
     * Ritorna l'url del logo della trasmissione stessa, che ha forma
     * <itunes:image href="http:/site/media/logo.png"/>
     */
    public String getUrlLogo(Document doc);

    /**
     * Restituisce il valore nodo del tag passato nella chiamita
     *
     * @param doc
     * @param sTag
     */
    public String getTag(Document doc, String sTag);

    /**
     * Legge da un elemento il valore del primo sTag passato al metodo;
     * ritorna una stringa vuota se assente.
     *
     * @param sTag
     * @param eElement
     */
    public String getNode(String sTag, Element eElement);

    /**
     * Tronca la data di pubblicazione facendo partire da virgola la data e
     * includendo i 4 numeri dell'anno
     *
     * @param extendedDate
     */
    public String truncDate(String extendedDate);

    /**
     * Estrae dal feed le trasmissioni
     * con titolo, descrizione (la prima disponibile tra "description" e "itunes:summary"), 
     * data pubblicazione e link audio mp3.
     *
     * @param doc
     */
    public List<ITrasmissioneXML> extractTagForTransm(Document doc);
    
    /**
     * Metodo per la verifica della presenza di almeno un Item nel doc.
     * 
     * @param doc
     */
    public boolean containsItem(Document doc);
}
