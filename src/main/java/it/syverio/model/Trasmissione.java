package it.syverio.model;

/**
 * Programme record: a mutable holder without validation, so any field may be null. The logo and
 * table name belong to the broadcaster, not to the programme.
 */
public class Trasmissione implements ITrasmissione {
    
    private String nameTrasm;
    private String nameEmitt;
    private String urlFeed; 
    private String urlLogoEmitt;
    private String nameTabEmitt;
    private String nation;
    
    /**
     * All six arguments are Strings, so swapping two still compiles. The order is programme name,
     * broadcaster name, feed URL, logo URL, table name, nation.
     */
    public Trasmissione(String nameTrasm, String nameEmitt, 
            String urlFeed, String urlLogoEmitt, 
            String nameTabEmitt, String nation){
        
        this.nameTrasm = nameTrasm;
        this.nameEmitt = nameEmitt;
        this.urlFeed = urlFeed;
        this.urlLogoEmitt = urlLogoEmitt;
        this.nameTabEmitt = nameTabEmitt;
        this.nation = nation;
    }
    
    /**
     * Empty instance; every field stays null until its setter is called.
     */
    public Trasmissione(){
        
    }

    /**
     * @return the nameTrasm
     */
    @Override
    public String getNameTrasm() {
        return nameTrasm;
    }

    /**
     * @param nameTrasm the nameTrasm to set
     */
    @Override
    public void setNameTrasm(String nameTrasm) {
        this.nameTrasm = nameTrasm;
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
     * @return the urlFeed
     */
    @Override
    public String getUrlFeed() {
        return urlFeed;
    }

    /**
     * @param urlFeed the urlFeed to set
     */
    @Override
    public void setUrlFeed(String urlFeed) {
        this.urlFeed = urlFeed;
    }

    /**
     * @return the urlLogoEmitt
     */
    @Override
    public String getUrlLogoEmitt() {
        return urlLogoEmitt;
    }

    /**
     * @param urlLogoEmitt the urlLogoEmitt to set
     */
    @Override
    public void setUrlLogoEmitt(String urlLogoEmitt) {
        this.urlLogoEmitt = urlLogoEmitt;
    }

    /**
     * @return the nameTabEmitt
     */
    @Override
    public String getNameTabEmitt() {
        return nameTabEmitt;
    }

    /**
     * @param nameTabEmitt the nameTabEmitt to set
     */
    @Override
    public void setNameTabEmitt(String nameTabEmitt) {
        this.nameTabEmitt = nameTabEmitt;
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
