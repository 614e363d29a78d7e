/*
 * Models the payment order reply: the order string and the trade number sit under data, with the
 * common header inherited.
 */
package com.jalvemex.callshow.model;

/**
 * aliPay/orderNew、weChat/orderNew 的返回：下单信息
 */
public class OrderInfo extends HttpRespModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The order string exactly as the reply returns it, kept opaque here.
         */
        private String orderInfo;
        /**
         * The trade number that identifies this order in later calls.
         */
        private String outTradeNo;

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }
    }
}
