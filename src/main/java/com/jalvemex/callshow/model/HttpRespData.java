/*
 * Response holding a msg header and a data part whose only field is an image string.
 */
package com.jalvemex.callshow.model;

/**
 * 返回结果的头
 */
public class HttpRespData {

    private HttpMsgModel msg;

    public HttpMsgModel getMsg() {
        return msg;
    }

    public void setMsg(HttpMsgModel msg) {
        this.msg = msg;
    }

    private ValidationString data;

    public ValidationString getData() {
        return data;
    }

    public void setData(ValidationString data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing HttpRespData instance.
     */
    public class ValidationString{
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

}
