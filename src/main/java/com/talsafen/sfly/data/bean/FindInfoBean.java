/*
 * Holds one feed item's fields as strings set one by one through setters; nothing is parsed or
 * checked here, so a field never set stays null.
 */
package com.talsafen.sfly.data.bean;

/**
 * One item of the Discover feed (an RSS item).
 */
public class FindInfoBean {
    private String title;
    private String link;
    private String comments;
    /**
     * The date stays as text, so ordering items by it compares strings, not times.
     */
    private String pubDate;
    private String description;
    private String wfw;
    private String slash;
    /**
     * A string, not a number, so a caller wanting to sort or add by views must parse it first.
     */
    private String views;
    /**
     * Whatever text was set for the image; no URL check is made here.
     */
    private String image;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }
    public String getPubDate() { return pubDate; }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getWfw() { return wfw; }
    public void setWfw(String wfw) { this.wfw = wfw; }
    public String getSlash() { return slash; }
    public void setSlash(String slash) { this.slash = slash; }
    public String getViews() { return views; }
    public void setViews(String views) { this.views = views; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
