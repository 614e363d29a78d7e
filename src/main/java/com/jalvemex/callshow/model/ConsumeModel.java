/*
 * One consumption record: its type, the receiving number, the send time and the amount charged.
 */
package com.jalvemex.callshow.model;

/**
 * 消费记录
 */
public class ConsumeModel {
    private String type;
    /**
     * A primitive long, so a missing value reads as 0, not null.
     */
    private long sendDate;
    private String receiveTelphone;
    /**
     * A String, so the amount is never parsed or rounded here. Any arithmetic has to convert it
     * first.
     */
    private String money;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public String getReceiveTelphone() {
        return receiveTelphone;
    }

    public void setReceiveTelphone(String receiveTelphone) {
        this.receiveTelphone = receiveTelphone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
