/*
 * Wraps an Android Dialog that shows a two-option layout centred on screen and stretched to fill
 * the window. Both option views send clicks to the single listener passed in, and the caller tells
 * them apart by the clicked view. The constructor builds and wires everything, and showDialog and
 * dismiss only open and close the dialog.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;

public class TemplateChoiceDialog implements Definition {
	private TextView mEditTv;
	private TextView mSubmitTv;
	private Dialog dialog;
	private Window window;

	public TemplateChoiceDialog(Context context, View.OnClickListener onItemClickListener) {
		this.dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.listDialogAnim);
		View v = View.inflate(context, R.layout.dialog_template_choice, null);
		mEditTv = (TextView) v.findViewById(R.id.ll_tv_edit);
		mSubmitTv = (TextView) v.findViewById(R.id.ll_tv_submit);
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The back key and taps outside both close the dialog, and the class sets no cancel
		// listener, so such a close goes unreported.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		mEditTv.setOnClickListener(onItemClickListener);
		mSubmitTv.setOnClickListener(onItemClickListener);
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		dialog.show();
	}

	/**
	 * dismiss the dialog
	 */
	public void dismiss() {
		// Checking isShowing first means extra dismiss calls do nothing.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
