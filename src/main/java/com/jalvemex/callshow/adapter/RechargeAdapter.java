/*
 * Shows the charge packages in a RecyclerView, with the same labels and selected or unselected
 * styling as ChargeGridAdapter. Each bean's isClik flag picks the style whenever convert binds
 * that row.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.bean.HttpRespChargeServiceModel;

public class RechargeAdapter extends BaseQuickAdapter<HttpRespChargeServiceModel.DataBean.PaydhwxBean, BaseViewHolder> {

    public RechargeAdapter(Context context) {
        super(R.layout.adapter_recharge_service);
        // convert resolves colours through mContext, so the context given here is stored in the
        // inherited field before any row is bound.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpRespChargeServiceModel.DataBean.PaydhwxBean item) {
        helper.setText(R.id.service_content_title, item.getRecordedsum() + "元");
        helper.setText(R.id.service_content, "(" + item.getRemark() + ")");
        // Each branch sets the background and both text colours, so a reused holder is fully
        // restyled for the bean now bound to it.
        if (item.isClik()) {
            helper.setBackgroundRes(R.id.service_content_lay, R.drawable.charge_serve_item_yes);
            helper.setTextColor(R.id.service_content_title, mContext.getResources().getColor(R.color.main_style_color));
            helper.setTextColor(R.id.service_content, mContext.getResources().getColor(R.color.main_style_color));
        } else {
            helper.setBackgroundRes(R.id.service_content_lay, R.drawable.charge_serve_item_no);
            helper.setTextColor(R.id.service_content_title, mContext.getResources().getColor(R.color.text_description));
            helper.setTextColor(R.id.service_content, mContext.getResources().getColor(R.color.text_description));
        }
    }
}
