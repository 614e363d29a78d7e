/*
 * Binds a list of consumption records to item_consume rows, one record per row, filling in the
 * type, formatted send date, receiver number and amount.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.ConsumeModel;
import com.jalvemex.callshow.utils.TimeConvert;

import java.util.List;

public class ConsumeListAdapter extends BasicAdapter<ConsumeModel> {

	public ConsumeListAdapter(Context context, List<ConsumeModel> dataList) {
		super(context, dataList);
	}

	@Override
	public void setViewItem(int position, ViewHolder viewHolder) {
		ConsumeModel info = this.dataList.get(position);
		TextView type = viewHolder
				.getView(R.id.ll_tv_consume_type);
		TextView sendDate = viewHolder
				.getView(R.id.ll_tv_send_date);
		TextView receiver = viewHolder
				.getView(R.id.ll_tv_receiver);
		TextView money = viewHolder
				.getView(R.id.ll_tv_money);
		
		type.setText(info.getType());
		// The send date is formatted by the same TimeConvert helper that stamps outgoing messages.
		sendDate.setText(TimeConvert.convert2String(info.getSendDate()));
		receiver.setText(info.getReceiveTelphone());
		// The amount is shown as a charge, so a money value of 5 appears as "-5".
		money.setText("-"+info.getMoney());
	}

	@Override
	public int getViewId() {
		return R.layout.item_consume;
	}

}
