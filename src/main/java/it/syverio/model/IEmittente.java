package it.syverio.model;

/**
 * Accessors for a broadcaster: display name, logo URL, name of its server table, and nation.
 */
public interface IEmittente {
    
    public String getNameEmitt();
    public void setNameEmitt(String nameEmitt);
    /**
     * @return the urlLogo
     */
    public String getUrlLogo();

    /**
     * @param urlLogo the urlLogo to set
     */
    public void setUrlLogo(String urlLogo);

    /**
     * @return the nameTab
     */
    public String getNameTab();

    /**
     * @param nameTab the nameTab to set
     */
    public void setNameTab(String nameTab);

    /**
     * @return the nation
     */
    public String getNation();

    /**
     * @param nation the nation to set
     */
    public void setNation(String nation);

}
