/*
 * Serializable bean for one business card: the holder's name, company, department, position,
 * contact details and business text, plus two stored image paths. Every field is a String and
 * stays null until set. Because the class is Serializable, the whole card can be passed or stored
 * as one object.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;

/**
 * A row of my_card: the business card kept for a user.
 */
public class CardModel implements Serializable {
    /**
     * A fixed id lets data serialized before a field was added still be read, with new fields
     * coming back null. Changing it makes earlier serialized cards unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String userName;
    /**
     * logoPath and bgPath hold paths, not image data, so the files they name must still exist when
     * the card is shown.
     */
    private String logoPath;
    private String bgPath;
    private String companyName;
    private String department;
    private String position;
    private String cardHolder;
    private String tel;
    private String wechat;
    private String email;
    /**
     * Free text with no length limit in this bean.
     */
    private String business;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }
}
