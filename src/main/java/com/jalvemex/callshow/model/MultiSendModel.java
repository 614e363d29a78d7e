/*
 * Serializable carrier for a bulk send: one message text and the list of contacts that receive it.
 */
package com.jalvemex.callshow.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 群发信息传输model
 */
public class MultiSendModel implements Serializable {

    private static final long serialVersionUID = 7845905315860336364L;
    /**
     * Keeps the caller's list reference as set; serializing it also needs the list type and each
     * entry to be Serializable, which ContactsModel is.
     */
    private List<ContactsModel> contractsModels;
    private String smsContent;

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
