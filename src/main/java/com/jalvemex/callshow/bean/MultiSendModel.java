/*
 * Serializable batch of one text message meant for several contacts, with the same content for
 * each ContactsModel in the list.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 需要发送的短信（多个目标号码）
 */
public class MultiSendModel implements Serializable {

    private static final long serialVersionUID = 7845905315860336364L;
    /**
     * The setter stores the list reference as passed and does not copy it, so later changes by the
     * caller show up here.
     */
    private List<ContactsModel> contractsModels; // 联系人
    private String smsContent; // 短信内容

    public List<ContactsModel> getContractsModels() {
        return contractsModels;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setContractsModels(List<ContactsModel> contractsModels) {
        this.contractsModels = contractsModels;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }
}
