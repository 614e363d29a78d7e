/*
 * Lists named options as layout_text rows and forwards a tap to the registered OnItemClick with
 * the row position. SetAdapter replaces the contents and refreshes the view. setItemClickListener
 * has to be called before any row is tapped.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.SpinnerModel;

import java.util.List;

public class SpinnerAdapter extends BasicAdapter<SpinnerModel> {

	
	public SpinnerAdapter(Context context, List<SpinnerModel> dataList) {
		super(context, dataList);
	}

	@Override
	public int getViewId() {
		return R.layout.layout_text;
	}

    private OnItemClick listener;

    public void setItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    public void SetAdapter(List<SpinnerModel> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }
	@Override
	public void setViewItem(final int postion, ViewHolder viewHolder) {
		SpinnerModel model = this.dataList.get(postion);
		final TextView textContent = viewHolder.getView(R.id.text_content);
		textContent.setText(model.getName());
		textContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// postion is final, so the callback reports the index this row was bound with.
				listener.onClick(postion);
			}
		});
		
	}
}
