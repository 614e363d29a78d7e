/*
 * Models the reply that reports the member's company, read as data.member beneath the header
 * inherited from HttpRespModel. CallShowService stores companyName, name, phone, jalvemex and live
 * from the member. It writes them only when the header status is 0 and companyName is non-empty.
 */
package com.jalvemex.callshow.model;

/**
 * The reply of register/queryCompany: the member's company.
 */
public class MyCompanyBean extends HttpRespModel {
    /**
     * Holds the member object; every member field is read through this chain, data then member.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private Member member;

        public Member getMember() {
            return member;
        }

        public void setMember(Member member) {
            this.member = member;
        }
    }

    public static class Member {
        private String companyName;
        private String telphone;
        private String name;
        private String phone;
        private String jalvemex;
        /**
         * All member fields are plain strings, as the reply gives them, with no parsing or checks
         * here.
         */
        private String live;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getJalvemex() {
            return jalvemex;
        }

        public void setJalvemex(String jalvemex) {
            this.jalvemex = jalvemex;
        }

        public String getLive() {
            return live;
        }

        public void setLive(String live) {
            this.live = live;
        }
    }
}
