/*
 * Wraps a Dialog that holds a WebView showing the page at Utils.webUrl, with a loading bar and a
 * close icon. The constructor builds and configures the view once. showDialog or showYao then load
 * the URL, show the dialog and set Utils.isVideoPlaying to true. Each way of closing clears that
 * flag and reloads the WebView: the close icon, the back key, a cancel, or dismiss(). The cancel
 * handler checks the flag first, so it skips those steps when another path has already run them.
 */
package com.jalvemex.callshow.ar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvemex.callshow.R;

public class WebViewDialog {

	private Dialog dialog;

	private Window window;

	private WebView mWebView;

	private ImageView mIv;

	private ProgressBar mBar;

	@SuppressLint("NewApi")
	public WebViewDialog(Context context) {
		dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		View mView = View.inflate(context, R.layout.web_dialog_layout, null);
		mWebView = (WebView) mView.findViewById(R.id.dialog_web_view);
		mIv = (ImageView) mView.findViewById(R.id.web_dialog_cloose_iv);
		WebSettings webSettings = mWebView.getSettings();
		mBar = (ProgressBar) mView.findViewById(R.id.main_webview_par_loading);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This lets an HTTPS page load HTTP sub-resources. The method exists only from API 21,
			// hence the version check.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value, such as 40 after a new load starts,
				// makes the bar visible again at 40.
				if (newProgress == 100) {
					mBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == mBar.getVisibility()) {
						mBar.setVisibility(View.VISIBLE);
					}
					mBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		dialog.addContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog starts out non-cancelable. showDialog and showYao make it cancelable before
		// each show.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		mIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					Utils.isVideoPlaying = false;
					mWebView.reload();
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// onKey is called for both key down and key up. Only the first call finds the
				// dialog showing and does the work.
				if (WebViewDialog.this.dialog != null && WebViewDialog.this.dialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
					WebViewDialog.this.dialog.dismiss();
					Utils.isVideoPlaying = false;
					mWebView.reload();
				}
				return false;
			}
		});

		// Tapping outside or the dialog's own back handling cancels it; the back key above has
		// already run the steps by then, so they run here only while the flag is still set.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (Utils.isVideoPlaying) {
					Utils.isVideoPlaying = false;
					mWebView.reload();
				}
			}
		});
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// The old page is cleared before Utils.webUrl loads, so the previous content does not
			// flash while the new page loads.
			mWebView.clearView();
			mWebView.loadUrl(Utils.webUrl);
			dialog.show();
			Utils.isVideoPlaying = true;
		}
	}

	/**
	 * Closing from code runs the same steps as the close icon. Dialog.dismiss does not fire
	 * onCancel, so the flag and reload are handled here.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			Utils.isVideoPlaying = false;
			mWebView.reload();
			
		}
	}

	/**
	 * This works like showDialog but has no isShowing check, so calling it while the dialog is
	 * open reloads Utils.webUrl in place.
	 */
	public void showYao() {
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			mWebView.clearView();
			mWebView.loadUrl(Utils.webUrl);
			dialog.show();
			Utils.isVideoPlaying = true;
		}
	}
}
