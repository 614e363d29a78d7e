/*
 * Shows a centered action menu for one phone number, with whitelist, blacklist, delete, call and
 * edit entries. All five entries report to the single listener given to the constructor. A click
 * carries only the view, so the caller can store the list position being acted on with
 * setTouchedPosition and read it back in the listener with getTouchedPostion.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;

public class StrangerPhoneDialog {

	public static final int STYLE_LOADING = 0;

	public static final int STYLE_STATIC = 1;



	private Dialog dialog;

	private TextView dialog_phone_num;
	
	private LinearLayout dialog_stranger_add_whitelist;
	
	private LinearLayout dialog_stranger_add_blacklist;
	
	private LinearLayout dialog_stranger_delete;
	
	private LinearLayout dialog_stranger_call;
	
	private LinearLayout dialog_stranger_edit;

	private Window window;
	
	private static int TOUCH_POSTION = -1;


	public StrangerPhoneDialog(Context context,
			View.OnClickListener onItemClickListener) {
		super();
		// 创建一个dialog
		dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.listDialogAnim);
		// The layout must contain all six ids found below, since each result is used without a
		// null check.
		View v = View.inflate(context, R.layout.dialog_stranger_phone, null);

		dialog_phone_num = (TextView) v.findViewById(R.id.dialog_phone_num);
		
		dialog_stranger_add_whitelist = (LinearLayout) v.findViewById(R.id.dialog_stranger_add_whitelist);
		
		dialog_stranger_add_blacklist = (LinearLayout) v.findViewById(R.id.dialog_stranger_add_blacklist);
		
		dialog_stranger_delete = (LinearLayout) v.findViewById(R.id.dialog_stranger_delete);
		
		dialog_stranger_call = (LinearLayout) v.findViewById(R.id.dialog_stranger_call);
		
		dialog_stranger_edit = (LinearLayout) v.findViewById(R.id.dialog_stranger_edit);
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Each entry gets the same listener, which tells the entries apart by view id and has to
		// call dismiss itself.
		dialog_stranger_add_whitelist.setOnClickListener(onItemClickListener);
		dialog_stranger_add_blacklist.setOnClickListener(onItemClickListener);
		dialog_stranger_delete.setOnClickListener(onItemClickListener);
		dialog_stranger_call.setOnClickListener(onItemClickListener);
		dialog_stranger_edit.setOnClickListener(onItemClickListener);
	}

	public void showDialog(String Phone) {
		if (dialog != null) {
			// Appending an empty string turns a null number into the text null.
			dialog_phone_num.setText(Phone + "");
			dialog.setCancelable(true);
			// Both the back key and an outside touch close the menu.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Stores the position for the listener to read later; nothing here resets it on dismiss.
	 */
	public void setTouchedPosition(int position) {
		this.TOUCH_POSTION = position;
	}
	
	public int getTouchedPostion() {
		return this.TOUCH_POSTION;
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
