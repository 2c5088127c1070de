package it.syverio.model;

import org.w3c.dom.Document;

/**
 * Source of parsed XML Documents fetched from a URL string.
 */
public interface IDownloadXML {
	/**
	 * Metodo per recupero dell'XML
	 * @param urlXml
	 * @return Document
	 */
	public Document getXml(String urlXml);
}
