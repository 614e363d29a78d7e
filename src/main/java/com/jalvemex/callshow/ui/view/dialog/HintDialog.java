/*
 * Shows a fixed hint text with two buttons in a centered dialog that is built once in the
 * constructor. Both buttons go to the caller's listener, which decides what each one does and has
 * to close the dialog itself through dismiss.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;

public class HintDialog implements Definition {

	private Dialog dialog;
	
	private TextView mText;

	/**
	 * 取消
	 */
	private TextView mQuit;
	
	/**
	 * 确定
	 */
	private TextView mSure;
	
	private Window window;

	public HintDialog(Context context,
			View.OnClickListener onItemClickListener,final String hint) {
		super();
		// 创建一个dialog
		dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.listDialogAnim);
		View v = View.inflate(context, R.layout.hint_dialog_layout, null);
		mText = (TextView) v.findViewById(R.id.hint_dialog_layout_text);
		// The hint is set only here; to change the text, a new instance is needed.
		mText.setText(hint);
		mQuit = (TextView) v.findViewById(R.id.hint_dialog_layout_no);
		mSure = (TextView) v.findViewById(R.id.hint_dialog_layout_yes);
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Both the back key and an outside touch close the dialog; showDialog sets the same flags
		// again before each show.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		mQuit.setOnClickListener(onItemClickListener);
		mSure.setOnClickListener(onItemClickListener);
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
