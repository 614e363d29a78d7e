/*
 * A bottom sheet that offers photo actions: take a photo, pick one from the phone, delete, or
 * quit. The single listener passed in receives clicks from all four items, and the sheet does not
 * close itself on any item; the caller closes it through dismiss. showDialog's type argument
 * decides whether the delete row is shown.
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
 * 选择照片来源的弹框
 */
public class AddPhotoDialog implements Definition {

    private Dialog dialog;
    private Window window;

    public AddPhotoDialog(Context context, View.OnClickListener onItemClickListener) {
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity, together with the MATCH_PARENT width below, makes the sheet span the
        // bottom edge of the window.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        //设置window的动画
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        View inflate = View.inflate(context, R.layout.add_photo_popwindows_layout, null);

        TextView mTakePhotoTv = (TextView) inflate.findViewById(R.id.add_photo_dialog_take_photo_tv);
        TextView mPhonePhotoTv = (TextView) inflate.findViewById(R.id.add_photo_dialog_phone_photo_tv);
        TextView mQuitTv = (TextView) inflate.findViewById(R.id.add_photo_dialog_quit_tv);
        TextView mDeleteTv = (TextView) inflate.findViewById(R.id.add_photo_dialog_delete_tv);
        // mLay is assigned here even though it is declared further down; showDialog toggles the
        // delete row through it.
        mLay = (LinearLayout) inflate.findViewById(R.id.add_photo_dialog_delete_lay);

        // The same listener is attached to every item, so it receives the clicked view for each of
        // the four actions.
        mTakePhotoTv.setOnClickListener(onItemClickListener);
        mPhonePhotoTv.setOnClickListener(onItemClickListener);
        mQuitTv.setOnClickListener(onItemClickListener);
        mDeleteTv.setOnClickListener(onItemClickListener);

        dialog.addContentView(inflate, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The container of the delete option, set once in the constructor.
     */
    private LinearLayout mLay;
    /**
     *
     * @param type ：显示跟隐藏标注
     */
    public void showDialog(int type) {
        if (dialog != null) {

            // Only -1 hides the delete row; any other value, 0 included, shows it. GONE also
            // removes its space, so the sheet becomes shorter.
            if(type == -1){
                mLay.setVisibility(View.GONE);
            }else{
                mLay.setVisibility(View.VISIBLE);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing when the sheet is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
