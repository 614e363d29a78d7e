/*
 * Shows stranger numbers in item_stranger_contracts_list rows, each with its creation time and a
 * list-type icon chosen from the record's identification value.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.StrangerContactsModel;

import java.util.List;

public class StrangerContractsListAdapter extends
        BasicAdapter<StrangerContactsModel> {

    public StrangerContractsListAdapter(Context context,
                                        List<StrangerContactsModel> list) {
        super(context, list);
    }

    @Override
    public int getViewId() {
        return R.layout.item_stranger_contracts_list;
    }

    @Override
    public void setViewItem(int postion, ViewHolder viewHolder) {
        TextView createTime = viewHolder
                .getView(R.id.ll_tv_createTime);

        TextView contractsNum = viewHolder
                .getView(R.id.ll_tv_sContractsNum);
        final ImageView imgPhone = viewHolder
                .getView(R.id.phone_type_iv);
        /* 获取索引 */
        StrangerContactsModel model = dataList.get(postion);
        /* 根据索引赋值 */
        contractsNum.setText(model.getContractsNum());
        createTime.setText(model.getCreateTime());
        // Identification 0 shows the white-list phone icon, and any other value, such as 1 or -1,
        // shows the black-list icon. The icon is set on every bind, so a recycled row never keeps
        // the previous record's icon.
        if (model.getIdentification() == 0) {
            imgPhone.setBackgroundResource(R.drawable.phone_white_list);
        } else {
            imgPhone.setBackgroundResource(R.drawable.phone_black_list);
        }
    }
}
