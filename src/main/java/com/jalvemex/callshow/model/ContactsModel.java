/*
 * Serializable holder for one contact's name and number, with an int flag, a send marker and a
 * SortModel used to order contacts; StrangerContactsModel extends it with more fields.
 */
package com.jalvemex.callshow.model;

import com.jalvemex.callshow.utils.search.SortModel;

import java.io.Serializable;

public class ContactsModel implements Serializable {

	private static final long serialVersionUID = 6477941885697744174L;

	private String contractsName;
	private String contractsNum;
	private int flag;
	/**
	 * Starts false on every new instance, so a contact counts as unsent until setSend(true) is
	 * called.
	 */
	private boolean isSend = false;
	
	// 联系人排序model
	private SortModel mSortModel;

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

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public SortModel getSortModel() {
		return mSortModel;
	}

	/**
	 * Stores the given reference as is, so later changes to that SortModel show through
	 * getSortModel.
	 */
	public void setSortModel(SortModel mSortModel) {
		this.mSortModel = mSortModel;
	}
}
