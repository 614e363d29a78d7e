/*
 * A centred notice telling the user that an action needs a logged-in account. Its width follows
 * the screen width, and tapping its text view opens LoginActivity and then closes the dialog. Back
 * and outside touches also close it without navigating.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;

/**
 * 需要登录账户进行进一步的操作的提示
 */
public class AskLoginDialog implements Definition {

    private Dialog dialog;
    private Window window;
    private TextView mTv;

    public AskLoginDialog(final Context context) {
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        //设置window的动画
        window.setWindowAnimations(R.style.listDialogAnim);

        View inflate = View.inflate(context, R.layout.ask_login_dialog_layout, null);

        mTv = (TextView) inflate.findViewById(R.id.ask_login_dialog_tv);

        // The default display is read only to size the content width below.
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        // Example: a 1080 px wide display gives 880 px wide content, leaving about 100 px on each
        // side.
        dialog.addContentView(inflate, new LinearLayout.LayoutParams(
                d.getWidth() - 200, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context passed to the constructor starts LoginActivity.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                // The dialog closes only after the activity has been started, and only if it is
                // still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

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
