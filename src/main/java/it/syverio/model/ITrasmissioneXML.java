package it.syverio.model;

/**
 * One feed item extracted from RSS: title, description, MP3 link and publication date, all kept as
 * raw strings. Any of them may be unset.
 */
public interface ITrasmissioneXML {
    
	/**
	 * @return ritorna titolo;
	 */
    public String getTitle();
    
    /**
	 * @param title modifica il titolo.
	 */
    public void setTitle(String title);
    
    /**
     * @return ritorna la descrizione
     */
    public String getDescription();
    
    /**
	 * @param description modifica la descrizione.
	 */
    public void setDescription(String description);
    
    /**
     * @return ritorna il link Mp3
     */
    public String getMp3Link();
    
    /**
	 * @param  mp3Link.
	 */
    public void setMp3Link(String mp3Link);
    
    /**
     * @return ritorna la data di pubblicazione
     */
    public String getPubdate();
    
    /**
	 * @param pubdate modifica la data di pubblicazione.
	 */
    public void setPubdate(String pubdate);
}
