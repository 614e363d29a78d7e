/*
 * fastjson target for the card-data reply: a code and msg header around one DataBean. The DataBean
 * holds the card text fields, a nested contact block and a list of picture/link pairs. Field names
 * follow the reply's JSON keys, which is why some use underscores. Renaming a field or its
 * accessor changes which key fastjson binds, and that value would silently come back null.
 */
package com.jalvemex.callshow.model;

import java.util.List;

/** Reply of api/card/data: the saved card fields. */
public class CardDataBean {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data key. Callers must check it before reading any card field.
     */
    private DataBean data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Static nested, so fastjson can create it without an outer CardDataBean instance. The same
     * holds for its own nested classes.
     */
    public static class DataBean {
        private String temp;
        private String username;
        private String jobs;
        private String company;
        private String address;
        private String tel;
        /**
         * A JSON object, not a string. It binds to ContactContentBean, and is null when the key is
         * absent.
         */
        private ContactContentBean contact_content;
        private String content;
        private String pimg;
        private String logo;
        private String thumb;
        /**
         * Null, not empty, when card_images is missing, so check it before iterating. The order of
         * entries follows the reply.
         */
        private List<CardImagesBean> card_images;

        public String getTemp() { return temp; }
        public void setTemp(String temp) { this.temp = temp; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getJobs() { return jobs; }
        public void setJobs(String jobs) { this.jobs = jobs; }
        public String getCompany() { return company; }
        public void setCompany(String company) { this.company = company; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTel() { return tel; }
        public void setTel(String tel) { this.tel = tel; }
        public ContactContentBean getContact_content() { return contact_content; }
        public void setContact_content(ContactContentBean contact_content) { this.contact_content = contact_content; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getPimg() { return pimg; }
        public void setPimg(String pimg) { this.pimg = pimg; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getThumb() { return thumb; }
        public void setThumb(String thumb) { this.thumb = thumb; }
        public List<CardImagesBean> getCard_images() { return card_images; }
        public void setCard_images(List<CardImagesBean> card_images) { this.card_images = card_images; }

        /**
         * Four optional contact strings. Any key missing from the reply leaves its field null.
         */
        public static class ContactContentBean {
            private String email;
            private String qq;
            private String web;
            private String weixin;

            public String getEmail() { return email; }
            public void setEmail(String email) { this.email = email; }
            public String getQq() { return qq; }
            public void setQq(String qq) { this.qq = qq; }
            public String getWeb() { return web; }
            public void setWeb(String web) { this.web = web; }
            public String getWeixin() { return weixin; }
            public void setWeixin(String weixin) { this.weixin = weixin; }
        }

        /** One product picture and its link; sent back as images=[{"httpUrl","imageUrl"}]. */
        public static class CardImagesBean {
            /**
             * The picture and its link are stored separately, so one can be set without the other.
             */
            private String imageUrl;
            private String httpUrl;

            public String getImageUrl() { return imageUrl; }
            public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
            public String getHttpUrl() { return httpUrl; }
            public void setHttpUrl(String httpUrl) { this.httpUrl = httpUrl; }
        }
    }
}
