/*
 * fastjson target for the template list. Each DataBean pairs an image with a URL. The header text
 * is under message, not msg as in the other card replies, so renaming it to msg would leave it
 * null.
 */
package com.jalvemex.callshow.model;

import java.util.List;

/** Template list reply: {code, message, data:[{img, url}]}. */
public class CardTemplateBean {
    private int code;
    private String message;
    /**
     * Null when data is missing. The order of templates follows the reply.
     */
    private List<DataBean> data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String img;
        private String url;

        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
