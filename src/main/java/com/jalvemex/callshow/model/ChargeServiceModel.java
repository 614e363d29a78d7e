/*
 * Serializable bean for one top-up service option: id, pay sum, give sum and ratio, recorded sum,
 * insert time and a delete flag, each set and read through plain accessors with no checks.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;

/**
 * 充值服务的实体信息
 */
public class ChargeServiceModel implements Serializable{

    /**
     * A fixed serialVersionUID lets instances written by one build be read by another; changing it
     * makes Java reject older streams with InvalidClassException.
     */
    private static final long serialVersionUID = 6612748537787103905L;

    private int deletelogo;
    private String giveratio;
    private String givesum;
    private int id;
    /**
     * An int here, unlike the long insert time in the charge response entries, so it cannot hold
     * values above Integer.MAX_VALUE.
     */
    private int inserttime;
    /**
     * Pay sum and give sum are strings while recorded sum is an int, so callers convert as needed.
     */
    private String paysum;
    private int recordedsum;

    public void setDeletelogo(int deletelogo) {
        this.deletelogo = deletelogo;
    }

    public void setGiveratio(String giveratio) {
        this.giveratio = giveratio;
    }

    public void setGivesum(String givesum) {
        this.givesum = givesum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInserttime(int inserttime) {
        this.inserttime = inserttime;
    }

    public void setPaysum(String paysum) {
        this.paysum = paysum;
    }

    public void setRecordedsum(int recordedsum) {
        this.recordedsum = recordedsum;
    }

    public int getDeletelogo() {
        return deletelogo;
    }

    public String getGiveratio() {
        return giveratio;
    }

    public String getGivesum() {
        return givesum;
    }

    public int getId() {
        return id;
    }

    public int getInserttime() {
        return inserttime;
    }

    public String getPaysum() {
        return paysum;
    }

    public int getRecordedsum() {
        return recordedsum;
    }


}
