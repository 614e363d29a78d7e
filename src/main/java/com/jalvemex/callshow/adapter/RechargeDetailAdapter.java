/*
 * Binds each ChargeModel to a recharge-detail row, showing the pay method, the insert time
 * formatted by UtilBox as yyyy-MM-dd HH:mm:ss, and the total amount with a leading "+".
 */
package com.jalvemex.callshow.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.bean.ChargeModel;
import com.jalvemex.callshow.utils.UtilBox;

public class RechargeDetailAdapter extends BaseQuickAdapter<ChargeModel, BaseViewHolder> {

    public RechargeDetailAdapter() {
        super(R.layout.adapter_recharge_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeModel item) {
        helper.setText(R.id.type_tv, item.getPayWay());
        helper.setText(R.id.time_tv, UtilBox.getDataStr(item.getInsertTime(), "yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.money_tv, ("+" + item.getTotalAmount()));
    }
}
