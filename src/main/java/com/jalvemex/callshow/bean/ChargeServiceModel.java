/*
 * Serializable entry of a recharge list, with plain setters and getters and no checks. The types
 * are mixed: the paid sum, the bonus sum and the bonus ratio are strings, while the credited sum,
 * the id, the delete marker and the insert time are ints.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;

/**
 * 充值列表
 */
public class ChargeServiceModel implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6612748537787103905L;
    private int deletelogo;
    private String giveratio;
    private String givesum;
    private int id;
    /**
     * An int here, while ChargeModel and PaydhwxBean hold their times as longs, so a value above
     * Integer.MAX_VALUE cannot be stored.
     */
    private int inserttime;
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
