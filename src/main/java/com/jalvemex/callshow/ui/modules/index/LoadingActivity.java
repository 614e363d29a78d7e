/*
 * Splash screen that records the screen size, fades in its layout and, when the fade ends, asks
 * the server for the latest version. A newer version code with status 0 opens a two-choice dialog:
 * update starts CallShowService to download the package and moves the task to the back, quit exits
 * the app, and dismissing the dialog also exits. Otherwise, after a one-second delay, handleLogin
 * reads the sms_config preferences: on first use it checks five runtime permissions, with a stored
 * user it posts an AES-encrypted quick login, and without one it opens NewMainActivity. Permission
 * results are saved to the same preferences before moving on to WelcomeActivity.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.FastLoginBean;
import com.jalvemex.callshow.model.HttpRespVersion;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;
import com.jalvemex.callshow.ui.modules.base.listener.OnClickFastListener;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.ui.view.dialog.TwoChoiceDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎界面，用户获取版本信息，和登录
 *
 */
@ContentView(R.layout.activity_loading)
public class LoadingActivity extends BasicActivity  {

	@ViewInject(R.id.ll_tv_app_version_name) //使用注解方式获取控件
	private TextView mAppVersion;
	/**
	 * Update prompt built in onCreate; its dismiss listener exits the app on any dismissal.
	 */
	private TwoChoiceDialog mDialog;
	/**
	 * Request code matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_AUTHORITY = 1;
	/**
	 * sms_config preferences: first-run flags, saved permission results and per-user end times.
	 */
	private SharedPreferences mSP;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stored in shared static fields so other screens can read the display size.
		PublicStaticData.mWindowWidth = metric.widthPixels;
		PublicStaticData.mWidowHeight = metric.heightPixels;

		mAppVersion.setText(getResources().getString(R.string.current_version_name, SystemUtils.getMyAppVersion(mContext)));
		// The version check waits for this one-second fade to end.
		startLoadingAnimation();
		mSP = getSharedPreferences("sms_config", MODE_PRIVATE);

		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means the app's task already existed, so the splash
		// finishes instead of building the update dialog.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			//下载APK的弹窗
			mDialog = new TwoChoiceDialog(mContext, new OnClickFastListener() {
				@Override
				public void onFastClick(View v) {
					switch (v.getId()) {
						case R.id.dialog_btn_ok:
							showToast("后台正在下载安装包，请稍候");
							downLoadNewApk();
							// With false, moveTaskToBack only acts when this activity is the root
							// of its task.
							LoadingActivity.this.moveTaskToBack(false);
							break;
						case R.id.dialog_btn_cancle:
							UIPublisher.getInstance().exit();
							break;
					}
				}
			});
			mDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UIPublisher.getInstance().exit();
				}
			});
		}

	}

	// 后台启动服务下载APK
	protected void downLoadNewApk() {
		Intent updateIntent = new Intent(mContext, CallShowService.class);
		// The action string tells CallShowService which job to run.
		updateIntent.setAction("com.callshow.action.download_new_app");
		startService(updateIntent);
	}

	/**
	 * 开始过渡动画
	 */
	private void startLoadingAnimation(){
		AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
		fadeIn.setDuration(1000);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// Child 0 of android.R.id.content is the inflated layout root, so only it fades, from 30%
		// to full opacity.
		content.getChildAt(0).startAnimation(fadeIn);// 只对主布局做动画
		fadeIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				checkAppVersion();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 检查APP版本信息
	 */
	private void checkAppVersion() {
		showToast(R.string.checking_app_version);
		RequestParams params = new RequestParams("https://app.example/api/version/getVersion");
		// A two-second connect timeout limits how long the splash waits before onError falls
		// through to login.
		params.setConnectTimeout(2 * 1000);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				LogUtils.e("onError", error.toString());
				// After an error, login still goes ahead one second later, so a failed check never
				// blocks entry.
				new Handler().postDelayed(new Runnable() {//1000ms后提示错误并继续登录
					@Override
					public void run() {
						showToast("获取版本信息失败，请稍后重试！");
						handleLogin();
					}
				}, 1000);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("onSuccess", result);
				HttpRespVersion model = JSON.parseObject(result, HttpRespVersion.class);
				if (model != null) {
					// Example: installed code 5 and server code 6 with status 0 shows the update
					// dialog; equal codes or a non-zero status go on to login.
					if (model.getMsg().getStatus() == 0 && SystemUtils.getMyAppVersionCode(mContext) < model.getData().getVersioncode()) {
						mDialog.showLoading(R.string.alert_check_title,
								R.string.new_version_hint,
								R.string.check_result_update,
								R.string.check_result_quit);
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
                                   handleLogin();
							}
						}, 1000);
					}
				}
			}
		});

	}

	/**
	 * 处理登录逻辑
	 */
	private void handleLogin(){
		// 判断是否是第一次运行该App,如果是跳转到权限申请界面,否则判断是否自动登录
		if (mSP.getBoolean("is_first_use", true)) { //第一次运行程序，请求权限
			requestPermissions();
		} else if (userInfo != null) { //非第一次运行程序
			fastLogin();
		} else {
			Intent intent;
			// Both branches open NewMainActivity; only when is_first_try is false does the intent
			// carry the personal action.
			if (mSP.getBoolean("is_first_try", false)) {
				intent = new Intent(mContext, NewMainActivity.class);
			} else {
				intent = new Intent(mContext, NewMainActivity.class);
				intent.setAction("com.jalvemex.callshow.personal");
			}
			startActivity(intent);
			finish();
		}
	}

	// 申请权限
	private void requestPermissions() {
		// Below Android 6.0 permissions are granted at install time, so there is nothing to ask
		// for at runtime.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			int write_external_storage = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int read_external_storage = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			int read_phone_state = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_PHONE_STATE);
			int send_sms = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.SEND_SMS);
			int read_contact = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_CONTACTS);
			LogUtils.d("requestPermissions",""+(read_contact == PackageManager.PERMISSION_GRANTED));
			// All five must already be granted to skip the request; if any one is missing, the
			// whole set is requested.
			if(write_external_storage == PackageManager.PERMISSION_GRANTED
					&& read_external_storage == PackageManager.PERMISSION_GRANTED
					&& send_sms == PackageManager.PERMISSION_GRANTED
					&& read_contact == PackageManager.PERMISSION_GRANTED
					&& read_phone_state == PackageManager.PERMISSION_GRANTED){
				startActivityWithFinish(WelcomeActivity.class);
			}else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.SEND_SMS,Manifest.permission.READ_CONTACTS}, REQUEST_AUTHORITY);
			}
		}else {
			startActivityWithFinish(WelcomeActivity.class);
		}
	}

	/**
	 * 快速登录
	 */
	private void fastLogin() {
		SystemUtils.showPD(mContext); //showPd() 显示等待的dialog
		RequestParams params = new RequestParams("https://app.example/api/login/quick");
		JSONObject json = new JSONObject();
		try {
			json.put("sessionId", userInfo.getSessionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The session id is sent as a JSON string encrypted by AESUtils in a single datas
		// parameter.
		params.addParameter("datas", AESUtils.encrypteContent(json.toString()));
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				LogUtils.d("onError", error.toString() + isOnCallback);
				// A network error clears the shared session id that CardQrActivity posts, then
				// sends the user to log in.
				PublicStaticData.id = "";
				startActivityWithFinish(LoginActivity.class);
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("快速登录", result);
				FastLoginBean model = JSON.parseObject(result, FastLoginBean.class);
				if (model.getMsg().getStatus() == 0) {
					// Status 0 makes the stored session the shared session id and saves both end
					// times under keys prefixed with the user name, e.g. user1ENDTIME and
					// user1CARDENDTIME.
					PublicStaticData.id = userInfo.getSessionId();
					mSP.edit().putString(userInfo.getUserName() + "ENDTIME", model.getData().getEndTime() + "").commit();
					mSP.edit().putString(userInfo.getUserName() + "CARDENDTIME", model.getData().getCardEndTime() + "").commit();
					startActivityWithFinish(NewMainActivity.class);
				} else if (model.getMsg().getStatus() == 2
						|| model.getMsg().getStatus() == -6
						) {
					// Statuses 2 and -6 open the same login screen as every other non-zero status.
					startActivityWithFinish(LoginActivity.class);
				} else {
					// Any other status: no session to go on with, so the user logs in again.
					startActivityWithFinish(LoginActivity.class);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		LogUtils.d("onRequestPermissionsResult", "onRequestPermissionsResult called");
		switch (requestCode) {
			case REQUEST_AUTHORITY:
				// Each permission's result is saved, and the flow continues to WelcomeActivity
				// whether it was granted or denied. A cancelled request has empty results: nothing
				// is saved then.
				if (grantResults.length >= 5) {
					// Indexes follow the order of the requested array: storage write, storage
					// read, phone state, SMS, contacts.
					mSP.edit()
							.putBoolean("write_external_storage", grantResults[0] == PackageManager.PERMISSION_GRANTED)
							.putBoolean("read_external_storage", grantResults[1] == PackageManager.PERMISSION_GRANTED)
							.putBoolean("read_phone_state", grantResults[2] == PackageManager.PERMISSION_GRANTED)
							.putBoolean("send_sms", grantResults[3] == PackageManager.PERMISSION_GRANTED)
							.putBoolean("read_contacts", grantResults[4] == PackageManager.PERMISSION_GRANTED)
							.apply();
				}
				startActivityWithFinish(WelcomeActivity.class);
				break;
		}
	}
}
