/*
 * Shows a modal with an image and a line of text, either as a loading indicator with a running
 * animation or as a status message with a fixed image. The constructor builds the dialog and loads
 * the animation once. showLoading starts the animation on the image, showStatic sets an image
 * resource instead, and dismiss hides the dialog and stops any animation. The back key closes the
 * dialog in every show form, while an outside touch closes it only when showStatic is passed true.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;

public final class ProgressDialog {

	private Context context;
	private Dialog dialog;
	
	/**
	 * 文字类型
	 */
	private TextView textContent;
	private Animation animation;
	private ImageView imageView;

	public ProgressDialog(Context context) {
		super();
		this.context = context;
		// 创建一个dialog
		dialog = new Dialog(context, R.style.progress_Dialog);
		
		// The attributes object is changed and then written back with setAttributes, so the offset
		// below takes effect.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Offsets the window 400 px vertically from the center that the gravity sets.
		params.y = 400;
		dialog.getWindow().setAttributes(params);
		View v = View.inflate(context, R.layout.dialog_progress_layout, null);

		this.imageView = (ImageView) v.findViewById(R.id.dialog_img);
		this.textContent = (TextView) v.findViewById(R.id.dialog_content);
		// The loading drawable is set as the background, so an image given later to
		// setImageResource is drawn over it rather than replacing it.
		imageView.setBackgroundResource(R.drawable.loading_white);
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Loaded once and reused by every showLoading call.
		animation = AnimationUtils.loadAnimation(context, R.anim.loading);
	}

	/**
	 * 显示加载进度对话框
	 * 
	 * @param message
	 */
	public void showLoading(String message) {
		if (dialog != null) {
			if (imageView != null) {
				// Restarts the animation on every call; it keeps running until dismiss clears it.
				imageView.startAnimation(animation);
			}
			// A null or empty message keeps the previous text.
			if (message != null && !TextUtils.isEmpty(message)) {
				textContent.setText(message);
			}
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示加载进度对话框
	 * 
	 * @param messageId
	 */
	public void showLoading(int messageId) {
		showLoading(context.getString(messageId));
	}

	/**
	 * 显示静态显示对话框
	 * 
	 * @param message
	 */
	public void showStatic(String message, int resID) {
		if (dialog != null) {
			if (imageView != null) {
				// Starts no animation; one left running by an earlier showLoading keeps running
				// until dismiss.
				imageView.setImageResource(resID);
			}
			if (message != null && !TextUtils.isEmpty(message)) {
				textContent.setText(message);
			}
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	/**
	 * 显示静态显示对话框
	 * 
	 * @param message
	 */
	public void showStatic(String message, int resID,boolean CanceledOnTouchOutside) {
		if (dialog != null) {
			if (imageView != null) {
				imageView.setImageResource(resID);
			}
			if (message != null && !TextUtils.isEmpty(message)) {
				textContent.setText(message);
			}
			dialog.setCancelable(true);
			// The caller chooses whether an outside touch closes the dialog; the two-argument form
			// always passes false in effect.
			dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
			dialog.show();
		}
	}

	/**
	 * 显示静态显示对话框
	 * 
	 * @param messageId
	 */
	public void showStatic(int messageId, int resID) {
		showStatic(context.getString(messageId), resID);
	}

	public void dismiss() {
		// Does nothing to the window when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (imageView != null) {
			// Runs even when the dialog was already hidden, so the animation is always cleared.
			imageView.clearAnimation();
		}
	}

}
