/*
 * Wraps an Android Dialog that shows a title and up to three clickable rows, and each row layout
 * sends clicks to one listener passed to the constructor. showLoading fills in the texts, decides
 * whether the third row appears and shows the dialog. The other show methods either resolve
 * resource ids or hide the row icons, and all of them go through showLoading. An empty title or
 * item keeps its earlier text, so rows carry text over between calls. serviceStyle is only stored
 * and returned here and never read by the class.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;

public class TwoListDialog implements Definition {
	private Context context;
	private LinearLayout mItem1;
	private LinearLayout mItem2;
	private LinearLayout mItem3;
	private TextView mItemTv1;
	private TextView mItemTv2;
	private TextView mItemTv3;
	private ImageView draw1;
	private ImageView draw2;
	private ImageView draw3;
	private Dialog dialog;
	private Window window;

	private int serviceStyle;

	private TextView mTitle;

	public TwoListDialog(Context context, View.OnClickListener onItemClickListener) {
		this.context = context;
		this.dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.listDialogAnim);
		View v = View.inflate(context, R.layout.dialog_two_list, null);
		mTitle = (TextView) v.findViewById(R.id.ll_tv_dialog_title);
		mItem1 = (LinearLayout) v.findViewById(R.id.ll_lay_dialog_item1);
		mItem2 = (LinearLayout) v.findViewById(R.id.ll_lay_dialog_item2);
		mItem3 = (LinearLayout) v.findViewById(R.id.ll_lay_dialog_item3);
		mItemTv1 = (TextView) v.findViewById(R.id.ll_tv_dialog_item1);
		mItemTv2 = (TextView) v.findViewById(R.id.ll_tv_dialog_item2);
		mItemTv3 = (TextView) v.findViewById(R.id.ll_tv_dialog_item3);
		draw1 = (ImageView) v.findViewById(R.id.ll_iv_draw1);
		draw2 = (ImageView) v.findViewById(R.id.ll_iv_draw2);
		draw3 = (ImageView) v.findViewById(R.id.ll_iv_draw3);
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The back key and taps outside both cancel the dialog.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Listeners go on the row layouts rather than the text views, so the view handed to the
		// listener is a row container.
		mItem1.setOnClickListener(onItemClickListener);
		mItem2.setOnClickListener(onItemClickListener);
		mItem3.setOnClickListener(onItemClickListener);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * 显示列表对话框，第三项有内容时才显示
	 */
	public void showLoading(String title, String itemStr1, String itemStr2,
			String itemStr3) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		if (!TextUtils.isEmpty(itemStr1)) {
			mItemTv1.setText(itemStr1);
		}
		if (!TextUtils.isEmpty(itemStr2)) {
			mItemTv2.setText(itemStr2);
		}
		// The third row shows only when this call gives a third item; otherwise it is hidden again.
		if (!TextUtils.isEmpty(itemStr3)) {
			mItem3.setVisibility(View.VISIBLE);
			mItemTv3.setText(itemStr3);
		} else {
			mItem3.setVisibility(View.GONE);
		}
		dialog.show();
	}

	/**
	 * Passes null as the third item, so this call shows two rows only.
	 */
	public void showLoading(int title, int StrId1, int StrId2) {
		showLoading(context.getString(title), context.getString(StrId1),
				context.getString(StrId2), null);
	}

	/**
	 * Unlike showLoading(int, int, int), passes a third text, so the third row can appear.
	 */
	public void showDialog(int title, int StrId1, int StrId2, int strId3) {
		showLoading(context.getString(title), context.getString(StrId1),
				context.getString(StrId2), context.getString(strId3));
	}

	public void showDialog(String title, String itemStr1, String itemStr2) {
		showLoading(title, itemStr1, itemStr2, null);
		// The icons are hidden after the dialog is shown. Nothing in this class makes draw1 or
		// draw2 visible again, so later calls on this instance show those rows without icons.
		draw1.setVisibility(View.GONE);
		draw2.setVisibility(View.GONE);
	}

	public void dismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Called on the back key or an outside tap, not on dismiss(), because Dialog.dismiss does not
	 * call the cancel listener.
	 */
	public void setOnCancelListner(DialogInterface.OnCancelListener listener) {
		if (null != dialog) {
			dialog.setOnCancelListener(listener);
		}
	}

	public int getServiceStyle() {
		return serviceStyle;
	}

	public void setServiceStyle(int serviceStyle) {
		this.serviceStyle = serviceStyle;
	}
}
