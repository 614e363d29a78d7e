/*
 * Plain mutable holder for a top-up request: balance, total amount and pay way kept as strings
 * plus a long insert time, each reached only through its getter and setter pair.
 */
package com.jalvemex.callshow.model;

/**
 * 请求充值实体类
 */
public class ChargeModel {

    private String balance;
    private long insertTime;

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

    /**
     * Declared after the accessors that use them; Java resolves fields anywhere in the class body,
     * so the order has no effect.
     */
    private String totalAmount;
    private String payWay;
}
