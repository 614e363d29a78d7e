/*
 * A centred yes/no prompt with its message passed to showDialog, so the same instance can show
 * different wording each time. Both buttons go to the caller's listener, which decides what
 * happens and closes the dialog through dismiss.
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

/**
 * 退出提示
 */
public class AskExitDialog implements Definition {

    private Dialog dialog;
    private Window window;
    private TextView mQuit, mSure, mText;

    public AskExitDialog(Context context, View.OnClickListener onItemClickListener) {
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        //设置window的动画
        window.setWindowAnimations(R.style.listDialogAnim);

        View inflate = View.inflate(context, R.layout.ask_exit_dialog_layout, null);

        // The message view filled on every showDialog call.
        mText = (TextView) inflate.findViewById(R.id.ask_exit_dialog_layout_text);
        mQuit = (TextView) inflate.findViewById(R.id.ask_exit_dialog_layout_no);
        mSure = (TextView) inflate.findViewById(R.id.ask_exit_dialog_layout_yes);

        dialog.addContentView(inflate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The listener receives the clicked TextView for both buttons; no button closes the dialog
        // here.
        mQuit.setOnClickListener(onItemClickListener);
        mSure.setOnClickListener(onItemClickListener);
    }

    public void showDialog(String text) {
        if (dialog != null) {
            // The message is replaced before showing, so the text from an earlier showing does not
            // linger.
            mText.setText(text);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing unless the dialog is currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
