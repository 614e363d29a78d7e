/*
 * Shows the user's card QR image fetched from the server and lets the user save it to the system
 * gallery. onCreate sets the layout, wires the views with the save button hidden, then posts the
 * shared session id. A response with code 0 binds the returned image address into the ImageView,
 * stores it in url and only then reveals the save button. Tapping save downloads that same address
 * to saveFileName, inserts the file into the media store and broadcasts a scan request. Each
 * request shows a progress dialog at its start and dismisses it in its onFinished callback.
 */
package com.jalvemex.callshow.ui.modules.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.QrCodeCardBean;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CardQrActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mIv, mFinishIv;
	private TextView mSaveTv;
	/**
	 * Image address from the last successful response; save() downloads from it, and it is set in
	 * the same step that makes the save button visible.
	 */
	protected String url;
	/**保存*/
	private static final String saveFileName = S_PICTURE_PATH + "qrCard.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_card_qr);
		// initView must run before initData, because the response callback writes into mIv and
		// mSaveTv.
		initView();
		initData();
	}

	private void initData() {
		SystemUtils.showPD(this);
		RequestParams params = new RequestParams("https://cards.example/api/card/showqr");
		// PublicStaticData.id is the session id that LoadingActivity sets after a successful quick
		// login, or clears to an empty string when that login fails on the network.
		params.addBodyParameter("session_id", PublicStaticData.id);

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				LogUtils.e("获取二维码", error.toString());
				showToast("获取数据失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				// onFinished follows success, error or cancel alike, so the progress dialog closes
				// on every outcome.
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("获取二维码", result);
				try{
					QrCodeCardBean qrCodeCard = JSON.parseObject(result, QrCodeCardBean.class);
					// Code 0 means success; any other code shows the server's message, and the
					// trailing + "" turns a null message into the text null instead of passing
					// null.
					if(qrCodeCard.getCode() == 0){
						x.image().bind(mIv, qrCodeCard.getData() + "");
						url = qrCodeCard.getData();
						// Revealing save only here ensures url holds an address before save() can
						// be clicked.
						mSaveTv.setVisibility(View.VISIBLE);
					} else {
						showToast(qrCodeCard.getMsg() + "");
					}

				}catch (Exception e){
					// Any exception from parsing the body or reading the bean ends here and shows
					// a retry message instead of crashing the callback.
					LogUtils.e("获取二维码", e.toString());
					showToast("数据解析失败，请稍候重试");
				}
			}
		});
	}

	private void initView() {
		mFinishIv = (ImageView) findViewById(R.id.qr_code_card_finish_iv);
		mFinishIv.setOnClickListener(this);

		mIv = (ImageView) findViewById(R.id.qr_code_card_iv);

		mSaveTv = (TextView) findViewById(R.id.qr_code_card_save_tv);
		mSaveTv.setOnClickListener(this);
		// Hidden until a QR image address has arrived; see onSuccess.
		mSaveTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.qr_code_card_finish_iv:
				finish();
				break;

			case R.id.qr_code_card_save_tv:
				save();
				break;
		}
	}

	private void save() {
		SystemUtils.showPD(this);
		// Downloads the address stored by the QR request into saveFileName; the empty progress
		// callbacks make no change to the UI.
		HttpXUtils.DownLoadFile(url, saveFileName, null, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				LogUtils.d("x.http", "onStarted");
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}

			@Override
			public void onSuccess(File result) {
				try{
					// insertImage copies the saved file into the system image store titled
					// qrCard.jpg; if the file is missing only the stack trace is printed and the
					// success toast still shows.
					MediaStore.Images.Media.insertImage(getContentResolver(), saveFileName, "qrCard.jpg", null);
				}catch (FileNotFoundException e){
					e.printStackTrace();
				}
				String path = Environment.getExternalStorageDirectory().getPath();
				// The scan broadcast names the external storage root, not the saved file itself.
				sendBroadcast(new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path))); // 发送广播通知更新图库
				showToast("图片已保存到系统相册");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("保存失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				LogUtils.d("x.http", "onCancelled :");
			}

			@Override
			public void onFinished() {
				// Closes the dialog opened at the start of save() whatever the outcome.
				SystemUtils.dismissPD();
			}
		});
	}

}
