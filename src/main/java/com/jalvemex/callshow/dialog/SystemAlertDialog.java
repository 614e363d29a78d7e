/*
 * Extends AlertDialog into a non-cancelable two-button alert with the system-alert window type, so
 * it can appear outside the app's own activities. The title, message and button views come from
 * one inflated layout, and both buttons report to a caller's listener. showDialog sets the texts,
 * shows the dialog, and attaches the layout only on its first showing.
 */
package com.jalvemex.callshow.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;

/**
 * Description: 系统两个按钮的弹窗
 */
public class SystemAlertDialog extends AlertDialog{

    private Window window;
    private View dialogView;

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mOKBtn;
    private final TextView mCancelBtn;

    public SystemAlertDialog(Context context,int type, View.OnClickListener listener) {
        // type is handed to AlertDialog as its theme resource id.
        super(context,type);
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // A TYPE_SYSTEM_ALERT window needs the SYSTEM_ALERT_WINDOW permission for show() to
        // succeed.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialogView = View.inflate(context, R.layout.dialog_two_choice, null);
        mTitle=(TextView) dialogView.findViewById(R.id.dialog_title);
        mContent=(TextView) dialogView.findViewById(R.id.dialog_content);
        mOKBtn = (TextView)dialogView.findViewById(R.id.dialog_btn_ok);
        mCancelBtn = (TextView) dialogView.findViewById(R.id.dialog_btn_cancle);
        // Neither the back key nor an outside touch closes this dialog; only the listener or
        // cancelDialog can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mOKBtn.setOnClickListener(listener);
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * Replaces the constructor's listener on both buttons.
     */
    public void setClickListener(View.OnClickListener clickListener){
        mOKBtn.setOnClickListener(clickListener);
        mCancelBtn.setOnClickListener(clickListener);
    }

    public void showDialog(String content,String okText,String cancelText) {
        if(content!=null&&!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
        if (!TextUtils.isEmpty(okText)){
            mOKBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)){
            mCancelBtn.setText(cancelText);
        }
        this.show();
        // dialogView keeps its parent after the first showing, so later calls skip adding it
        // again; adding a view that already has a parent throws IllegalStateException.
        if (dialogView.getParent() == null){
            this.addContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void cancelDialog(){
        if (isShowing()){
            this.cancel();
        }
    }
}
