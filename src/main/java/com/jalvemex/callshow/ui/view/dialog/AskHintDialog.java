/*
 * A centred confirmation dialog whose hint text is fixed when it is built; unlike the prompts that
 * take their text in showDialog, changing the message needs a new instance. Both buttons report to
 * the caller's listener, which decides what happens and closes the dialog through dismiss.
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
 * 带提示文字的确认弹框
 */
public class AskHintDialog implements Definition {

    private Dialog dialog;
    private Window window;
    private TextView mQuit, mSure, mText;

    public AskHintDialog(Context context, View.OnClickListener onItemClickListener, String text) {
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        //设置window的动画
        window.setWindowAnimations(R.style.listDialogAnim);

        View inflate = View.inflate(context, R.layout.ask_hint_dialog, null);

        mText = (TextView) inflate.findViewById(R.id.ask_hint_dialog_text);
        // The text is set once here; showDialog does not change it.
        mText.setText(text);
        mQuit = (TextView) inflate.findViewById(R.id.ask_hint_dialog_quit);
        mSure = (TextView) inflate.findViewById(R.id.ask_hint_dialog_sure);

        dialog.addContentView(inflate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Clicks are passed through untouched; neither button closes the dialog on its own.
        mQuit.setOnClickListener(onItemClickListener);
        mSure.setOnClickListener(onItemClickListener);
    }

    public void showDialog() {
        if (dialog != null) {
            // The cancel flags are applied again before every show, as in the constructor.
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
