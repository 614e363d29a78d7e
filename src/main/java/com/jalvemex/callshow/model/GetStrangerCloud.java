/*
 * Wraps the cloud fetch reply: the common header plus one string that callers must decrypt and
 * parse into a list themselves.
 */
package com.jalvemex.callshow.model;

/**
 * The reply of strangeNumber/getStrangeNumber: data.strangeNumber is the AES-encrypted JSON list.
 */
public class GetStrangerCloud extends HttpRespModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A single opaque string. It is null when the cloud holds nothing or the key is missing.
         */
        private String strangeNumber;

        public String getStrangeNumber() {
            return strangeNumber;
        }

        public void setStrangeNumber(String strangeNumber) {
            this.strangeNumber = strangeNumber;
        }
    }
}
