/*
 * Wraps a centred two-button confirmation dialog whose message is set on each showDialog call.
 * Both buttons report to the caller's listener and neither closes the dialog by itself, so the
 * listener has to call dismiss after checking which view was clicked.
 */
package com.jalvemex.callshow.dialog;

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

public class AskExitDialog {

    private Dialog dialog;
    private Window window;
    private final TextView mText;
    private final TextView mQuit;
    private final TextView mSure;

    public AskExitDialog(Context context, View.OnClickListener listener){
        dialog= new Dialog(context,R.style.progress_Dialog);
        window=dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.listDialogAnim);

        View view=View.inflate(context,R.layout.ask_exit_dialog_layout,null);
        mText=(TextView) view.findViewById(R.id.ask_exit_dialog_layout_text);
        mQuit=(TextView) view.findViewById(R.id.ask_exit_dialog_layout_no);
        mSure=(TextView) view.findViewById(R.id.ask_exit_dialog_layout_yes);
        dialog.addContentView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mQuit.setOnClickListener(listener);
        mSure.setOnClickListener(listener);
    }

    /**
     * The message is replaced every time, so a null or empty string blanks it rather than keeping
     * the previous text.
     */
    public void showDialog(String text){
        if(dialog!=null){
            mText.setText(text);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not on screen.
     */
    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
