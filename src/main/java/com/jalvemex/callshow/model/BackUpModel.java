/*
 * Plain bean for one entry offered for upload: its content, identification and content type, plus
 * a selected flag for the user's choice. selected starts false, and nothing here fills the other
 * fields.
 */
package com.jalvemex.callshow.model;

/**
 * A stranger number waiting to be uploaded to the cloud.
 */
public class BackUpModel {
    private String content;
    private String identification;
    /**
     * An int, so an unset type reads as 0.
     */
    private int contentType;
    /**
     * Held only in memory with the bean and changed through setSelected.
     */
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
