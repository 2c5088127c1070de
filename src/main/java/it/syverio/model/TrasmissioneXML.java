/*
 * Plain holder of one feed item's four text fields; each field stays null until its setter runs,
 * and setters store values as given with no checks.
 */
package it.syverio.model;

/**
 * One feed item as GetDataXML extracts it.
 */
public class TrasmissioneXML implements ITrasmissioneXML {

    private String title;
    private String description;
    private String mp3Link;
    /**
     * Kept as the feed's text; GetDataXMLTest expects the whole pubDate here, not the shortened
     * form truncDate makes.
     */
    private String pubdate;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMp3Link() {
        return mp3Link;
    }

    @Override
    public void setMp3Link(String mp3Link) {
        this.mp3Link = mp3Link;
    }

    @Override
    public String getPubdate() {
        return pubdate;
    }

    @Override
    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }
}
