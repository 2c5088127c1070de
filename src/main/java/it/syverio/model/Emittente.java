package it.syverio.model;

/**
 * Broadcaster record: name, logo URL, server table name and nation. It is a mutable holder with no
 * validation, so any field may be null.
 */
public class Emittente implements IEmittente {
    
    private String nameEmitt, urlLogo, srvrNameTab, nation;
    
    public Emittente(){
        
    }
    
    /**
     * Values are stored as given; the order is name, logo URL, table name, nation, all Strings.
     */
    public Emittente(String nameEmitt, String urlLogo, 
            String srvrNameTab, String nation){
        
        this.nameEmitt = nameEmitt;
        this.urlLogo = urlLogo;
        this.srvrNameTab = srvrNameTab;
        this.nation = nation;
    }

    /**
     * @return the nameEmitt
     */
    @Override
    public String getNameEmitt() {
        return nameEmitt;
    }

    /**
     * @param nameEmitt the nameEmitt to set
     */
    @Override
    public void setNameEmitt(String nameEmitt) {
        this.nameEmitt = nameEmitt;
    }

    /**
     * @return the urlLogo
     */
    @Override
    public String getUrlLogo() {
        return urlLogo;
    }

    /**
     * @param urlLogo the urlLogo to set
     */
    @Override
    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    /**
     * @return the nameTab
     */
    @Override
    public String getNameTab() {
        return srvrNameTab;
    }

    /**
     * @param nameTab the nameTab to set
     */
    @Override
    public void setNameTab(String nameTab) {
        // Writes srvrNameTab; the getter and setter use the shorter name nameTab.
        this.srvrNameTab = nameTab;
    }

    /**
     * @return the nation
     */
    @Override
    public String getNation() {
        return nation;
    }

    /**
     * @param nation the nation to set
     */
    @Override
    public void setNation(String nation) {
        this.nation = nation;
    }    
}
