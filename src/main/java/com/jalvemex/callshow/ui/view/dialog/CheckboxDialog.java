/*
 * Wraps a plain Dialog that is built once in the constructor from a layout with a title, a
 * message, a checkbox and two buttons. The show overloads only fill in texts, set the cancel flags
 * and display it. Both buttons report to the single click listener passed in. That listener tells
 * them apart by view id, reads the checkbox through getCheckbBoxState, and can use multiFlag to
 * know which dialog fired. The int overloads turn resource ids into strings and delegate to the
 * String versions.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;

public class CheckboxDialog implements Definition {

	private Dialog dialog;

	private CheckBox mCheckBox;

	private TextView mTitle;
	/**
	 * 内容
	 */
	private TextView mContent;
	/**
	 * 确定
	 */
	private TextView mOKBtn;

	/**
	 * 取消
	 */
	private TextView mCancelBtn;

	private Window window;
	/**
	 * 用于区分是那个对话框
	 */
	private int multiFlag = -1;

	private Context context;

	/**
	 * multiFlag is stored as given and only returned by getMultiFlag; this class never reads it
	 * for its own logic.
	 */
	public CheckboxDialog(Context context, int multiFlag,
			View.OnClickListener onItemClickListener) {
		super();
		this.context = context;
		this.multiFlag = multiFlag;
		// 创建一个dialog
		dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		// The dialog style and the window animation are fixed here, so every show uses the same
		// look.
		window.setWindowAnimations(R.style.listDialogAnim);
		View v = View.inflate(context, R.layout.dialog_with_checkbox, null);
		mContent = (TextView) v.findViewById(R.id.dialog_content);
		mCheckBox = (CheckBox) v.findViewById(R.id.dialog_checkBox);
		mTitle = (TextView) v.findViewById(R.id.dialog_title);
		mOKBtn = (TextView) v.findViewById(R.id.dialog_btn_ok);
		mCancelBtn = (TextView) v.findViewById(R.id.dialog_btn_cancle);
		// The content view is added once, and every show call reuses the same views.
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// No click handling here dismisses the dialog, so the shared listener has to call dismiss
		// itself.
		mOKBtn.setOnClickListener(onItemClickListener);
		mCancelBtn.setOnClickListener(onItemClickListener);
	}

	public Dialog getDialog(){
		return dialog;
	}

	/**
	 * Reports the current checkbox state. The box is not reset between shows, so a previous tick
	 * carries over.
	 */
	public boolean getCheckbBoxState() {
		return mCheckBox.isChecked();
	}

	public CheckboxDialog(Context context,
			View.OnClickListener onItemClickListener) {
		// Delegates with a multiFlag of -1.
		this(context, -1, onItemClickListener);

	}

	/**
	 * 显示对话框
	 *
	 */
	public void show(String message) {
		if (dialog != null) {
			// A null or empty message keeps the current text, which may be the one from a previous
			// show. The text is set as plain text, not parsed as HTML.
			if (message != null && !TextUtils.isEmpty(message)) {
				mContent.setText(message);
			}
			// This form turns off cancelling, so neither the back key nor an outside touch closes
			// it; only dismiss does.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示对话框
	 *
	 */
	public void show(String message, String leftBtnText, String rightBtnText) {
		if (dialog != null) {
			if (!TextUtils.isEmpty(message)) {
				// The message is parsed as HTML, so markup in it is rendered instead of shown
				// literally.
				mContent.setText(Html.fromHtml(message));
			}
			if (!TextUtils.isEmpty(leftBtnText)) {
				mOKBtn.setText(leftBtnText);
			}
			if (!TextUtils.isEmpty(rightBtnText)) {
				mCancelBtn.setText(rightBtnText);
			}
			// The back key closes the dialog here and fires the cancel listener, but an outside
			// touch does not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示对话框
	 *
	 */
	public void show(String titleStr, String message, String leftBtnText, String rightBtnText) {
		if (dialog != null) {
			// An empty title keeps the title text from the layout or from an earlier show.
			if (!TextUtils.isEmpty(titleStr)) {
				mTitle.setText(titleStr);
			}
            if (!TextUtils.isEmpty(message)) {
                mContent.setText(Html.fromHtml(message));
            }
			if (!TextUtils.isEmpty(leftBtnText)) {
				mOKBtn.setText(leftBtnText);
			}
			if (!TextUtils.isEmpty(rightBtnText)) {
				mCancelBtn.setText(rightBtnText);
			}
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示对话框
	 */
	public void show(int message, int leftBtnText, int rightBtnText) {
		// Resolves all three resource ids with the stored context before delegating.
		show(context.getString(message), context.getString(leftBtnText), context.getString(rightBtnText));
	}

	/**
	 * 显示对话框
	 */
	public void show(int titleStr, int message, int leftBtnText, int rightBtnText) {
		show(context.getString(titleStr), context.getString(message), context.getString(leftBtnText), context.getString(rightBtnText));
	}

	/**
	 * 显示对话框
	 * 
	 * @param messageId
	 */
	public void show(int messageId) {
		// Delegates to the non-cancelable String form, so this overload cannot be closed with the
		// back key either.
		show(context.getString(messageId));
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public int getMultiFlag() {
		return multiFlag;
	}

	public void setMultiFlag(int multiFlag) {
		this.multiFlag = multiFlag;
	}

	/**
	 * Only fires on a cancel, which the single-message show forms never allow because they turn
	 * cancelling off.
	 */
	public void setOnCancelListner(DialogInterface.OnCancelListener listner) {
		if (dialog != null) {
			dialog.setOnCancelListener(listner);
		}
	}

}
