package it.syverio.model;

import android.util.Log;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Manager per la lettura sincrona di un file XML
 * 
 */
public class DownloadXML implements IDownloadXML{

	/**
	 * Kept between calls: when a parse fails, getXml returns the last Document parsed, or null if
	 * none has been parsed yet.
	 */
	private Document doc;
	
	public DownloadXML(){
	
	}
	
	/**
	 * ritorna il Document dopo aver parso il link(urlXml) ad un XML passato nella chiamata;
	 * in caso di errore ritorna l'ultimo Document letto
	 * 
	 * @param urlXml
	 */
	@Override
	public Document getXml(String urlXml){
		// Any failure (bad URL, network, parse) is logged and swallowed, never thrown to the
		// caller.
		try {
			URL url = new URL(urlXml);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Impedisce la risoluzione di entita' esterne nel feed, dove il parser lo consente
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// A parser that rejects these features still parses the feed; only a warning is
				// logged.
				Log.w("DownloadXML", "Feature non supportata: " + e.getMessage());
			}
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			doc = docBuilder.parse(new InputSource(url.openStream()));
			// Merges adjacent text nodes, so a single getFirstChild() in GetDataXML returns the
			// whole text.
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			Log.e("Error Download XML ",e.getMessage());
		}
		return doc;
	}

}
