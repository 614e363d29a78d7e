/*
 * Serializable contact entry holding a number, a name, a sent marker, a SortModel and a flag that
 * tells which screen the contact came from. Fields are only stored and returned, and nothing
 * checks the flag range.
 */
package com.jalvemex.callshow.bean;

import com.jalvemex.callshow.utils.SortModel;

import java.io.Serializable;

/**
 * 联系人数据
 */
public class ContactsModel implements Serializable {

    private static final long serialVersionUID = 6477941885697744174L;
    private String contractsNum;
    private String contractsName;
    /**
     * Starts false, so a contact counts as not sent until setSend(true) is called.
     */
    private boolean isSend = false;
    /**
     * Serializing a ContactsModel also serializes this reference, so a non-null SortModel must
     * itself be Serializable.
     */
    private SortModel mSortModel;
    private int flag; // flag = 0 陌生电话；1：发件箱；2：信息详情；3：收信箱内容详情； 4：主界面内容详情；5：我的安全中心——>详情；6:通知详情； 7：底部nav支持的陌生电话详情

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getContractsName() {
        return contractsName;
    }

    public String getContractsNum() {
        return contractsNum;
    }

    public void setContractsName(String contractsName) {
        this.contractsName = contractsName;
    }

    public void setContractsNum(String contractsNum) {
        this.contractsNum = contractsNum;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public SortModel getSortModel() {
        return mSortModel;
    }

    public void setSortModel(SortModel mSortModel) {
        this.mSortModel = mSortModel;
    }
}
