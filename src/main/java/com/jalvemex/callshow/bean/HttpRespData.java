/*
 * Reply whose msg is an HttpMsgModel and whose data carries one image string. It declares msg
 * itself instead of extending HttpRespModel.
 */
package com.jalvemex.callshow.bean;

/**
 * data返回对象
 */
public class HttpRespData {
    private HttpMsgModel msg;
    private ValidationString data;

    public HttpMsgModel getMsg() {
        return msg;
    }

    public void setMsg(HttpMsgModel msg) {
        this.msg = msg;
    }

    public ValidationString getData() {
        return data;
    }

    public void setData(ValidationString data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one needs an HttpRespData instance.
     */
    public class ValidationString {
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
