/*
 * Shows a list of SpinnerModel entries in a popup that drops down under a tapped view and closes
 * on a tap outside it. The constructor binds the list view to an adapter over a list that the
 * window owns, and setAdapter refills that same list so the adapter sees the change. swtichWindow
 * toggles the popup for the view it was last shown under.
 */
package com.jalvemex.callshow.ui.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.OnItemClick;
import com.jalvemex.callshow.adapter.SpinnerAdapter;
import com.jalvemex.callshow.model.SpinnerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单栏
 */
public class SpinnerWindow extends PopupWindow {
	private List<SpinnerModel> data;
	private SpinnerAdapter listAdapter;
	private TextView serviceView;
	
	public SpinnerWindow(Activity context, OnItemClick onItemClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_list, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_spinner_list);
		// Initial size in pixels; each time swtichWindow shows the popup, it replaces the width
		// with the anchor's width.
		setWidth(210);
		setHeight(360);
		
		//实现点击外部区域关闭窗口 
        ColorDrawable dw = new ColorDrawable(0x00FFFFFF); 
        // The drawable has zero alpha, so the popup gets a background without any visible colour.
        setBackgroundDrawable(dw);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		
		// The adapter keeps this list instance, so setAdapter changes its contents in place
		// instead of assigning a new list.
		data = new ArrayList<>();
		
		listAdapter = new SpinnerAdapter(context, data);
		listAdapter.setItemClickListener(onItemClick);

		listView.setAdapter(listAdapter);
		
	}
	
	public void setAdapter(List<SpinnerModel> newData) {
		data.clear();
		data.addAll(newData);
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 切换对应的pop的显示隐藏
	 * @param serviceView
	 */
	public void swtichWindow(View serviceView) {
		// A second call with the same anchor while the popup is showing closes it. A different
		// anchor, or a hidden popup, shows it under the given view, which the cast below expects
		// to be a TextView.
		if (isShowing()&&serviceView.equals(this.serviceView)) {
			dismiss();
		} else {
			this.serviceView = (TextView) serviceView;
			setWidth(serviceView.getWidth());
			showAsDropDown(serviceView);
		}
	}
}
