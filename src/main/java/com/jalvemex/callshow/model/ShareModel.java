/*
 * Holds one share payload as plain strings: link, title, image and description. It is the data of
 * RespShareModel; CallShowService reads only url from it and stores that with its spaces removed.
 */
package com.jalvemex.callshow.model;

/** Share content: link, title, thumbnail and description. */
public class ShareModel {
    /**
     * The only field getShareLink reads; a null or empty url leaves the stored link unchanged.
     */
    private String url;
    private String title;
    private String img;
    private String description;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
