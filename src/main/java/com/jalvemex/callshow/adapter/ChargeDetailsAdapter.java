/*
 * Fills each row of the charge-history list from a ChargeModel, showing the pay method, the
 * formatted insert time, the credited amount and the balance. The row layout comes from getViewId,
 * and setViewItem fills that layout's views for one position.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.ChargeModel;
import com.jalvemex.callshow.utils.TimeConvert;

import java.util.List;

/**
 * 充值记录
 */

public class ChargeDetailsAdapter extends BasicAdapter<ChargeModel> {
    public ChargeDetailsAdapter(Context mContext, List<ChargeModel> dataList) {
        super(mContext, dataList);
    }

    @Override
    public void setViewItem(int position, ViewHolder viewHolder) {
        ChargeModel model = dataList.get(position);

        TextView chargeWay = (TextView)viewHolder.getView(R.id.tv_charge_way);
        TextView chargeTime = (TextView)viewHolder.getView(R.id.tv_charge_time);
        TextView chargeAmount = (TextView)viewHolder.getView(R.id.tv_charge_amount);
        TextView totalBalance = (TextView)viewHolder.getView(R.id.tv_total_balance);


        chargeWay.setText(model.getPayWay());
        chargeTime.setText(TimeConvert.convert2String(model.getInsertTime()));
        // The amount is always shown as a credit, so a total of 50 reads "+50".
        chargeAmount.setText("+"+model.getTotalAmount());
        // 金额
        totalBalance.setText("金额：" + model.getBalance());
    }

    @Override
    public int getViewId() {
        return R.layout.item_charge_details;
    }
}
