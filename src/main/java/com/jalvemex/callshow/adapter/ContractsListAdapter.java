/*
 * Shows contacts as name-and-number rows and opens the SMS editor for a tapped contact.
 * setListData refills the adapter's list in place and redraws the rows. A tap puts just that
 * contact into a shared selection list, which is passed to EditSMSActivity as the "sendList" extra
 * with the edit_and_send action.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractsListAdapter extends BasicAdapter<ContactsModel> {

    private Context context;
    /**
     * Selection list reused for every tap; each click clears it first, so it holds only the most
     * recently tapped contact.
     */
    private List<ContactsModel> chooselList = new ArrayList<ContactsModel>();

	public ContractsListAdapter(Context context, List<ContactsModel> list) {
		super(context, list);
        this.context = context;
    }

	@Override
	public int getViewId() {
		return R.layout.item_contracts_list;
	}

    /**
     * 更新联系人列表
     * @param list
     */
    public void setListData(List<ContactsModel> list){
        if(dataList.size()>0){
            dataList.clear();
        }
        // New contacts are added to the adapter's own list, and notifyDataSetChanged then redraws
        // the rows.
        dataList.addAll(list);
        notifyDataSetChanged();

    }
	
	@Override
	public void setViewItem(int postion, ViewHolder viewHolder) {
		TextView contractsName = viewHolder
				.getView(R.id.ll_tv_contractsName);
		TextView contractsNum = viewHolder
				.getView(R.id.ll_tv_contractsNum1);
        LinearLayout mLay = viewHolder.getView(R.id.contract_adapter_lay);
		final ContactsModel model = dataList.get(postion);
		/* 根据索引赋值 */
		contractsName.setText(model.getContractsName());
		contractsNum.setText(model.getContractsNum());

        // The listener is attached again on every bind, so a recycled row opens the contact it
        // currently shows, captured as the final model.
        mLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start new Activity
                chooselList.clear();
                chooselList.add(model);
                Intent editSMS = new Intent(context, EditSMSActivity.class);
                editSMS.setAction("com.jalvemex.callshow.edit_and_send");
                // The cast works because the selection list is an ArrayList, which is
                // Serializable.
                editSMS.putExtra("sendList", (Serializable) chooselList);
                context.startActivity(editSMS);
            }
        });
		
	}
}
