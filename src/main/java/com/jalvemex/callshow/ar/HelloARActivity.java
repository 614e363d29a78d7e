/*
 * Keeps the target scanner running only while the screen is visible, starting it in onResume and
 * stopping it in onPause. When a target is reported, the target string is written into shared
 * Utils fields and then the web dialog is opened.
 */
package com.jalvemex.callshow.ar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.arscan.TargetScanner;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;

/**
 * AR 扫描：摄像头识别到目标图后，把目标的网页（Utils.webUrl）显示在 WebViewDialog 中。
 * 对话框显示期间（Utils.isVideoPlaying）不再响应新的识别结果。
 */
public class HelloARActivity extends BaseActivity implements View.OnClickListener, TargetScanner.OnTargetListener {

	private TargetScanner mScanner;
	private WebViewDialog mWebDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_hello_ar);
		ImageView finishIv = (ImageView) findViewById(R.id.hello_ar_finish_iv);
		finishIv.setOnClickListener(this);
		mWebDialog = new WebViewDialog(this);
		mScanner = new TargetScanner(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started in onResume, not onCreate, so returning from the background resumes scanning.
		mScanner.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopped in onPause, so no targets arrive while another screen is in front.
		mScanner.stop();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, so the dialog does not outlive its window.
		mWebDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onTargetFound(String target) {
		// While isVideoPlaying is true, every found target is dropped. Scanning stays on, but
		// nothing opens until the flag clears.
		if (Utils.isVideoPlaying) {
			return;
		}
		// All three fields are set before showDialog, so they already hold this target when the
		// dialog opens.
		Utils.arResult = target;
		Utils.webUrl = target;
		Utils.isAR = true;
		mWebDialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hello_ar_finish_iv) {
			finish();
		}
	}
}
