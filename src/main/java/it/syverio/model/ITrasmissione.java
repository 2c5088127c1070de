/*
 * Declares a getter and setter pair for each of six string properties (program, broadcaster, feed
 * URL, logo URL, table name and nation), which Trasmissione stores in plain fields.
 */
package it.syverio.model;

public interface ITrasmissione {
    
    public String getNameTrasm();
    public void setNameTrasm(String nameTrasm);
    public String getNameEmitt();
    public void setNameEmitt(String nameEmitt);
    public String getUrlFeed();
    public void setUrlFeed(String urlFeed);
    public String getUrlLogoEmitt();
    public void setUrlLogoEmitt(String urlLogoEmitt);
    public String getNameTabEmitt();
    public void setNameTabEmitt(String nameTabEmitt);
    public String getNation();
    public void setNation(String nation);

}
