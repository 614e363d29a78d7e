/*
 * Holds a stranger number record as three strings, with no parsing of the date or the
 * identification value.
 */
package com.jalvemex.callshow.model;

/**
 * A stranger number as the cloud stores it.
 */
public class StrangeNumberBean {
    private String telphone;
    private String identification;
    /**
     * A date kept as text exactly as the cloud returns it.
     */
    private String createdate;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
