/*
 * Maps the article list reply, which has a flat code and string msg rather than the HttpRespModel
 * header.
 */
package com.jalvemex.callshow.model;

import java.util.List;

/** Article list reply (apparticles, getarticle): {code, msg, data:[{id, name, description}]}. */
public class NewArticleBean {
    /**
     * The numeric result code exactly as the reply gives it; no status header object sits beside
     * it.
     */
    private int code;
    private String msg;
    /**
     * One entry per article; it stays null if the reply has no data array.
     */
    private List<DataBean> data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Ids are kept as strings, as the reply gives them.
         */
        private String id;
        private String name;
        private String description;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
    }
}
