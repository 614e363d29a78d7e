/*
 * Holds one recharge record with plain getters and setters and no logic. The balance, the amount
 * and the pay channel are strings, and the time is a long, so any parsing or formatting happens
 * where the values are read.
 */
package com.jalvemex.callshow.bean;

/**
 * 充值相关
 */
public class ChargeModel{
    private String balance; // 余额
    /**
     * Kept as a long with no unit or range check.
     */
    private long insertTime; // 时间
    private String totalAmount; // 金额
    private String payWay; // 支付渠道

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}
