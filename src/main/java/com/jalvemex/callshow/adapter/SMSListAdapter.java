/*
 * Binds each sent-message entry to a row, showing the receiving phone number, the send time and
 * the message text.
 */
package com.jalvemex.callshow.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.SMSListBean;

import java.text.SimpleDateFormat;

public class SMSListAdapter extends BaseQuickAdapter<SMSListBean.DataBean.ListBean,BaseViewHolder> {

    public SMSListAdapter() {
        super(R.layout.item_recy_smslist);
    }

    @Override
    protected void convert(BaseViewHolder helper, SMSListBean.DataBean.ListBean item) {
        helper.setText(R.id.recy_smslist_name,item.getReceiveTelphone());
        long sendDate = item.getSendDate();
        // The long is read as milliseconds since the epoch and rendered in the device's default
        // time zone. A new formatter is built for each bound row.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sendDate);
        helper.setText(R.id.recy_smslist_time,format);
        helper.setText(R.id.recy_smslist_content,item.getContent());
    }
}
