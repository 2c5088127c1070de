package it.syverio.model;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetDataXML implements IGetDataXML {

    /**
     * Upper bound on the items returned by extractTagForTransm; longer feeds are cut after the
     * first 70 in reading order.
     */
    private static final int NUM_MAX_NODE = 70;
    
    private static final String TAG_TITLE = "title",
            TAG_ITEM = "item",
            TAG_DESCR = "description",
            TAG_ENCL = "enclosure",
            TAG_URL = "url", TAG_PUBDATE = "pubDate",
            TAG_ITUNES_IMG = "itunes:image",
            TAG_HREF_IMG = "href",
            TAG_ITUNES_SUMM = "itunes:summary";

    public GetDataXML() {

    }

    /**
     * Ritorna true se nella lista di Node le notizie sono ordinate da quella
     * piu' recente alla piu' remota.
     *
     * @param nodelist
     */
    @Override
    public boolean isDescenDate(NodeList nodelist) {
        // Only the first and last items are compared. An empty list gives null elements, so
        // getNode returns "" and the method returns true.
        Node node0 = nodelist.item(0);
        Element eElement0 = (Element) node0;
        String dateNode0 = getNode(TAG_PUBDATE, eElement0);
        Node nodeN = nodelist.item(nodelist.getLength() - 1);
        Element eElementN = (Element) nodeN;
        String dateNodeN = getNode(TAG_PUBDATE, eElementN);
        int start, end;
        // Dates without a comma are not parsed and count as descending.
        if (dateNode0.contains(",")) {
            start = dateNode0.indexOf(",") + 1;
            // l'anno segue giorno e mese: la ricerca salta il giorno
            end = dateNode0.indexOf("20", start + 3) + 4;
            try {
                // For example, "Tue, 05 Mar 2019 10:00:00 GMT" gives start 4 and end 16, which
                // yields " 05 Mar 2019".
                dateNode0 = dateNode0.substring(start, end);
                // The offsets come from the first date, so the last date must have the same layout
                // up to the year; a date too short for them leaves the result true.
                dateNodeN = dateNodeN.substring(start, end);
                Date date0 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(dateNode0);
                Date dateN = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(dateNodeN);
                // Only a first date earlier than the last one means ascending. Equal dates or a
                // parse error leave the result true.
                if (date0.compareTo(dateN) < 0) {
                    Log.e("TEST", "Date0 is younger than DateN");                    
                    return false;
                } else if (date0.compareTo(dateN) > 0) {
                    Log.e("TEST", "Date0 is older than DateN");                   
                }
            } catch (ParseException | IndexOutOfBoundsException e) {
                Log.e("TEST", "Error parsing date " + e);
            }
        }
        return true;
    }

    /**
     * Ritorna l'url del logo della trasmissione stessa, che ha forma
     * <itunes:image href="http:/site/media/logo.png"/>
     */
    @Override
    public String getUrlLogo(Document doc) {
        // Only the first itunes:image is read. Its text content is preferred to the href
        // attribute, and null is returned when neither is present.
        NodeList nodelist = doc.getElementsByTagName(TAG_ITUNES_IMG);
        if (nodelist.item(0) != null) {
            Node nodeUrlImg = nodelist.item(0);
            if (nodeUrlImg.getFirstChild() != null) {
                return nodeUrlImg.getFirstChild().getNodeValue();
            }else if (nodeUrlImg.getAttributes().getNamedItem(TAG_HREF_IMG) != null ){
                return nodeUrlImg.getAttributes().getNamedItem(TAG_HREF_IMG).getNodeValue();
            } 
        }
        return null;
    }

    /**
     * Restituisce il valore nodo del tag passato nella chiamita
     *
     * @param doc
     * @param sTag
     */
    @Override
    public String getTag(Document doc, String sTag) {
        // Returns null when the tag is absent or empty, while getNode returns "" in that case.
        Node nodeTag = doc.getElementsByTagName(sTag).item(0);
        Element elementTag = (Element) nodeTag;
        if (elementTag != null && elementTag.getFirstChild() != null) {
            return elementTag.getFirstChild().getNodeValue();
        }
        return null;
    }

    /**
     * Legge da un elemento il valore del primo sTag passato al metodo;
     * ritorna una stringa vuota se assente.
     *
     * @param sTag
     * @param eElement
     */
    @Override
    public String getNode(String sTag, Element eElement) {
        // Matches the first descendant at any depth, not only direct children. If its first child
        // is an element, getNodeValue gives null.
        if (eElement != null && eElement.getElementsByTagName(sTag).item(0) != null) {
            NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
            if (nlList.getLength() > 0) {
                Node nValue = nlList.item(0);
                return nValue.getNodeValue();
            }
        }
        return "";
    }

    /**
     * Tronca la data di pubblicazione facendo partire da virgola la data e
     * includendo i 4 numeri dell'anno
     *
     * @param extendedDate
     */
    @Override
    public String truncDate(String extendedDate) {
        // With no comma, startdate is 0. With no "20" after the day, endDate is 3.
        int startdate = extendedDate.indexOf(",") + 1;
        // l'anno segue giorno e mese: la ricerca salta il giorno
        int endDate = extendedDate.indexOf("20", startdate + 3) + 4;
        // If the computed range is out of bounds or reversed, the input is returned unchanged.
        if (startdate < extendedDate.length() && endDate <= extendedDate.length() && startdate <= endDate) {
            return extendedDate.substring(startdate, endDate);
        } else {
            return extendedDate;
        }
    }

    /**
     * Estrae dal feed fino a NUM_MAX_NODE trasmissioni
     * con titolo, descrizione (la prima disponibile tra "description" e "itunes:summary"), 
     * data pubblicazione e link audio mp3.
     *
     * @param doc
     */
    @Override
    public List<ITrasmissioneXML> extractTagForTransm(Document doc){
    	NodeList nodelist = doc.getElementsByTagName(TAG_ITEM);
        List<ITrasmissioneXML> listTag = new ArrayList<ITrasmissioneXML>();
        int numeroNodi;
        if (nodelist.getLength() > NUM_MAX_NODE ){
        	numeroNodi = NUM_MAX_NODE;
        }else {
        	numeroNodi = nodelist.getLength();
        }
        for(int i = 0; i < numeroNodi; i++){
        	Node nNode;
        	// The whole list is checked on every iteration, so the answer is the same for each
        	// item.
        	if (this.isDescenDate(nodelist)){
        		nNode = nodelist.item(i);
        	} else {
        		// Ascending feeds are read from the end so the newest items come first. The index
        		// runs from length-1 down to length-numeroNodi.
        		nNode = nodelist.item(nodelist.getLength() -i-1);
        	}
            if(nNode.getNodeType() == Node.ELEMENT_NODE){
                TrasmissioneXML trasmXML = new TrasmissioneXML();
                Element eElement = (Element) nNode;               
            	
            	trasmXML.setTitle(getNode(TAG_TITLE, eElement));
            	
            	// description takes priority over itunes:summary. If both are empty, the
            	// description stays unset.
            	if (!getNode(TAG_DESCR, eElement).equals("")){
            		trasmXML.setDescription(getNode(TAG_DESCR, eElement));
            	} else if (!getNode(TAG_ITUNES_SUMM, eElement).equals("")) {
            		trasmXML.setDescription(getNode(TAG_ITUNES_SUMM, eElement));
            	}
            	            	            	
            	if (eElement.getElementsByTagName(TAG_ENCL) != null){                        
            		Node enclosure = eElement.getElementsByTagName(TAG_ENCL).item(0);
            		Element elementEncl = (Element) enclosure;
            		if (elementEncl != null ){
                     // Precondition: an enclosure element carries a url attribute.
                     trasmXML.setMp3Link(enclosure.getAttributes().getNamedItem(TAG_URL).getNodeValue());
            		}
            	}
            	// The date is stored as it appears in the feed, not truncated.
            	trasmXML.setPubdate(getNode(TAG_PUBDATE, eElement));
            	listTag.add(trasmXML);
            }
        }       
        return listTag;
    }
    
    /**
     * Metodo per la verifica della presenza di almeno un Item nel doc.
     * 
     * @param doc
     */
	@Override
	public boolean containsItem(Document doc) {
		// True when at least one item element exists anywhere in the document.
		NodeList nodelist = doc.getElementsByTagName(TAG_ITEM);
		if (nodelist.getLength() > 0){
			return true;
		}
		return false;
	}

}
