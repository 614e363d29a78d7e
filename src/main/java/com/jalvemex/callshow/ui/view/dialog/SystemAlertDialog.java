/*
 * Builds an AlertDialog subclass whose window is of system alert type, so it can appear without an
 * activity window. It uses a custom layout with a title, a message and two buttons, and cannot be
 * cancelled by the back key or an outside touch. showDialog fills in the texts, shows the dialog
 * and attaches the view. The buttons share one listener, which setClickListener can replace, and
 * cancelDialog closes the dialog.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;

public class SystemAlertDialog extends AlertDialog {

    /**
     * 标题
     */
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

    /**
     * Field initializers run after the super constructor returns, so getWindow already gives this
     * dialog's window here.
     */
    private Window window = getWindow();

    private View v;

    public SystemAlertDialog(Context context, int theme,
            View.OnClickListener onItemClickListener) {
        super(context, theme);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // The window type has to be set before the dialog is first shown, and using it needs the
        // overlay permission on the device.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        v = View.inflate(context, R.layout.dialog_two_choice, null);
        mTitle = (TextView) v.findViewById(R.id.dialog_title);
        mContent = (TextView) v.findViewById(R.id.dialog_content);
        mOKBtn = (TextView) v.findViewById(R.id.dialog_btn_ok);
        mCancelBtn = (TextView) v.findViewById(R.id.dialog_btn_cancle);
        // Cancelling is off, so only the listener's own calls, such as cancelDialog, can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mOKBtn.setOnClickListener(onItemClickListener);
        mCancelBtn.setOnClickListener(onItemClickListener);
    }

    public void setClickListener(View.OnClickListener onItemClickListener) {
        // Replaces the listener on both buttons, for example when one instance is reused for
        // another prompt.
        mOKBtn.setOnClickListener(onItemClickListener);
        mCancelBtn.setOnClickListener(onItemClickListener);
    }

    /**
     * 显示对话框
     */
    public void showDialog(String content, String leftBtn, String rightBtn) {
        // A null or empty content keeps the layout's or the previous text, and the same rule
        // applies to both button labels.
        if (content != null && !TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        if (!TextUtils.isEmpty(leftBtn)) {
            mOKBtn.setText(leftBtn);
        }
        if (!TextUtils.isEmpty(rightBtn)) {
            mCancelBtn.setText(rightBtn);
        }
        // The custom view is attached after show(), once the alert dialog has built its own
        // layout, and only on the first show: later shows find it still attached.
        show();
        if (v.getParent() == null) {
            addContentView(v, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 取消dialog
     */
    public void cancelDialog() {
        // Uses cancel rather than dismiss, so a cancel listener registered on the dialog also
        // fires.
        if (isShowing()) {
            cancel();
        }
    }

}
