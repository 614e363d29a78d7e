/*
 * Shows a centered dialog with a single text view. Tapping that view starts a phone call to a
 * fixed number and then closes the dialog. The dialog width comes from the display width, and the
 * back key or an outside touch also closes it.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;

public class PhoneWebDialog implements Definition {

	private Dialog dialog;
	
	private TextView mTv;

	private Window window;

	/**
	 * The context is captured by the click handler and used to start the call, so it must be able
	 * to start activities.
	 */
	public PhoneWebDialog(final Context context) {
		super();
		// 创建一个dialog
		dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.listDialogAnim);
		View v = View.inflate(context, R.layout.phone_web_dialog_layout, null);
		mTv = (TextView) v.findViewById(R.id.phone_web_dialog_tv);
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		// The width is the display width in pixels minus 200; for example, 1080 becomes 880. The
		// height follows the content.
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				d.getWidth()-200, LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		mTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and the
				// number is fixed in the code.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"010-00000000"));
				context.startActivity(intent);
				// The dialog closes only after startActivity returns; if the call cannot start,
				// that call throws and the dialog stays open.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
