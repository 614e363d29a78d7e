/*
 * Shows a centred prompt with a single text view that opens LoginActivity when tapped and then
 * closes the prompt. The content width is the display width minus 200 pixels, measured once at
 * construction. showDialog skips show() when the prompt is already visible, so repeated requests
 * do not stack.
 */
package com.jalvemex.callshow.dialog;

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
import com.jalvemex.callshow.activity.LoginActivity;

public class AskLoginDialog {

    private Dialog dialog;
    private Window window;
    private final TextView mTv;

    public AskLoginDialog(final Context context){
        dialog= new Dialog(context,R.style.progress_Dialog);
        window=dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.listDialogAnim);

        View view=View.inflate(context,R.layout.ask_login_dialog_layout,null);
        mTv=(TextView) view.findViewById(R.id.ask_login_dialog_tv);
        // Example: on a 1080-pixel-wide display the content is 880 pixels wide, and a later
        // rotation does not recompute it.
        Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
        dialog.addContentView(view,new LinearLayout.LayoutParams(d.getWidth()-200,ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started from the constructor's context first, and the prompt
                // closes afterwards; the isShowing check skips dismissing a prompt that is already
                // closed.
                Intent intent=new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                if (dialog != null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showDialog(){
        if(dialog!=null){
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
