/*
 * Builds a bottom-anchored action sheet with four text buttons, all wired to the single listener
 * the caller passes in. The caller tells the buttons apart by view id and closes the sheet itself
 * through dismiss. Each showDialog call decides whether the delete row is visible for that
 * showing.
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

public class AddPhotoDialog{

    private Dialog dialog;
    private Window window;
    private final LinearLayout mLay;

    /**
     * None of the four buttons dismisses the sheet on its own; every click goes only to listener.
     */
    public AddPhotoDialog(Context context, View.OnClickListener listener){
        dialog= new Dialog(context,R.style.progress_Dialog);
        window=dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        View view=View.inflate(context,R.layout.add_photo_popwindows_layout,null);
        TextView take=(TextView)view.findViewById(R.id.add_photo_dialog_take_photo_tv);
        TextView phone=(TextView)view.findViewById(R.id.add_photo_dialog_phone_photo_tv);
        TextView quit=(TextView)view.findViewById(R.id.add_photo_dialog_quit_tv);
        TextView delete=(TextView)view.findViewById(R.id.add_photo_dialog_delete_tv);
        mLay=(LinearLayout) view.findViewById(R.id.add_photo_dialog_delete_lay);

        take.setOnClickListener(listener);
        phone.setOnClickListener(listener);
        quit.setOnClickListener(listener);
        delete.setOnClickListener(listener);

        // MATCH_PARENT width lets the sheet span the window horizontally, while its height follows
        // the content.
        dialog.addContentView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Only -1 hides the delete row; every other value shows it, including View.GONE (8) or 0. The
     * row state is set on every call, so it never carries over from the previous showing.
     */
    public void showDialog(int visibility){
        if(dialog!=null){
            if (visibility==-1){
                mLay.setVisibility(View.GONE);
            }else {
                mLay.setVisibility(View.VISIBLE);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
