/*
 * Runs the personal center screen: it wires each menu entry to another screen, a dialog or a
 * network call, and keeps card and session data in step with the server. The two dialogs take this
 * activity as their click listener, so their yes and no buttons come back through the same onClick
 * as the menu entries. The "sms_config" preferences hold the card share keys: the QR entry reads
 * them, requestShareData writes one of them, and sign-out clears them. The model field is filled
 * by queryFromServer and then read and changed by the logo and background download callbacks, so
 * those downloads need it to be set first.
 */
package com.jalvemex.callshow.ui.modules.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.ui.modules.main.QueryActivity;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.CardDao;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.CardModel;
import com.jalvemex.callshow.model.GetStrangerCloud;
import com.jalvemex.callshow.model.HttpRespCardInfo;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.model.RespShareModel;
import com.jalvemex.callshow.model.StrangeNumberBean;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.base.ProtocolActivity;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;
import com.jalvemex.callshow.ui.modules.card.AllCardTemplateActivity;
import com.jalvemex.callshow.ui.modules.card.CardQrActivity;
import com.jalvemex.callshow.ui.modules.card.EditCardActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.modules.sms.StrangerPhoneListActivity;
import com.jalvemex.callshow.ui.view.CircleImageView;
import com.jalvemex.callshow.ui.view.dialog.AskCallDialog;
import com.jalvemex.callshow.ui.view.dialog.AskExitDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds the views, the two confirmation dialogs, the card loaded from the server and the shared
 * preferences used by the card and QR flows.
 */
public class MyCenterActivity extends BaseActivity implements Definition, View.OnClickListener {

	private TextView mCharge,mQuery,mModify,mMyCardTv,mPass,mAbout,mExit,mPhone;
	private ImageView mCardIv,mFinishIv;
	private CircleImageView mPhoto;
	private LinearLayout mBack;
	/**
	 * Set in queryFromServer and read by getLogoFromServer and getBgFromServer, whose callbacks
	 * change its paths and store it again.
	 */
	private CardModel model;
	private AskCallDialog mDialog;
	private AskExitDialog mExitDialog;
	/**
	 * Opened in onCreate on the "sms_config" file; it holds the CARD_SHORT, CARD_SHORT_ID,
	 * WEB_SHORT and WEB_SHORT_ID keys used by this screen.
	 */
	private SharedPreferences mSP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before inteView runs, because inteView looks up the views with
		// findViewById.
		setView(R.layout.activity_my_center);
		mSP = mContext.getSharedPreferences("sms_config", Context.MODE_PRIVATE);
		inteView();

	}
	/**
	 * Builds both dialogs with this activity as their listener, finds every clickable view and
	 * points its click handler here, so onClick must handle the dialog button ids as well as the
	 * menu ids.
	 */
	private void inteView() {
		mDialog = new AskCallDialog(this,this);
		mExitDialog = new AskExitDialog(this,this);
		mCardIv = (ImageView) findViewById(R.id.person_fragment_card_iv);
		mFinishIv = (ImageView) findViewById(R.id.my_center_activity_finish_iv);
		mCharge = (TextView) findViewById(R.id.ll_tv_charge);
		mQuery = (TextView) findViewById(R.id.ll_tv_query);
		mModify = (TextView) findViewById(R.id.ll_tv_modify);
		mMyCardTv = (TextView) findViewById(R.id.ll_tv_my_card);
		mPass = (TextView) findViewById(R.id.ll_tv_edit_pass);
		mAbout = (TextView) findViewById(R.id.ll_tv_about_us);
		mExit = (TextView) findViewById(R.id.ll_tv_exit);
		mBack = (LinearLayout) findViewById(R.id.person_fragment_back_lay);
		mPhoto = (CircleImageView) findViewById(R.id.person_fragment_photo_civ);
		mPhone = (TextView) findViewById(R.id.ll_tv_call_phone);
		mPhone.setOnClickListener(this);
		mCardIv.setOnClickListener(this);
		mFinishIv.setOnClickListener(this);
		mCharge.setOnClickListener(this);
		mModify.setOnClickListener(this);
		mMyCardTv.setOnClickListener(this);
		mQuery.setOnClickListener(this);
		mPass.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mQrCodeTv = (TextView) findViewById(R.id.my_center_qr_code_tv);
		mQrCodeTv.setOnClickListener(this);
	}
	private TextView mQrCodeTv;

	@Override
	public void onClick(View v) {
		// Menu ids open screens or dialogs. The dialog ids (ask_call and ask_exit, yes and no)
		// close the dialog first and then act.
		switch (v.getId()) {
		case R.id.my_center_activity_finish_iv:
			finish();
			break;
		case R.id.person_fragment_card_iv:
			startActivity(MyCardActivity.class);
			break;
		case R.id.ll_tv_charge:
			startActivity(ChargeCenterActivity.class);
			break;
		case R.id.ll_tv_query:
			Intent intentQu = new Intent(getApplicationContext(), QueryActivity.class);
			intentQu.putExtra("url", "https://m.vendor.example/searchnear");
			intentQu.putExtra("title", R.string.smart_sms);
			startActivity(intentQu);
			break;
		case R.id.ll_tv_my_card:
			startActivity(AllCardTemplateActivity.class);
			break;
		case R.id.ll_tv_edit_pass:
			startActivity(ModifyPswdActivity.class);
			break;
		case R.id.ll_tv_call_phone:
			if(mDialog!=null){
				mDialog.showDialog("确定拨打客服电话？");
			}
			break;
		case R.id.my_center_qr_code_tv:
			// Blanks are removed before the emptiness check, so a stored value made only of spaces
			// counts as missing. Both keys must be filled to open the QR screen; if either is
			// empty, the share link is fetched from the server first.
			if (!TextUtils.isEmpty(mSP.getString("CARD_SHORT_ID", "").replace(" ", ""))
					&& !TextUtils.isEmpty(mSP.getString("CARD_SHORT", "").replace(" ", ""))) {
				startActivity(CardQrActivity.class);
			} else {
				// The argument 2 is only logged by requestShareData.
				requestShareData(2);
			}
			break;
		case R.id.ll_tv_modify:
			startActivity(CompanyInfoActivity.class);
			break;
		case R.id.ll_tv_about_us:
			Intent aboutIntent = new Intent(mContext,ProtocolActivity.class);
			aboutIntent.setAction("com.callshow.action.about_appication");
			startActivity(aboutIntent);
			break;
		case R.id.ll_tv_exit:
			if(mExitDialog!=null){
				mExitDialog.showDialog("您将要退出电话沃秀，退出应用后相关服务将不可用。");
			}
			break;
		case R.id.ask_call_dialog_layout_yes:
			// The dialog is closed before dialing, so it is gone even when the call cannot start.
			mDialog.dismiss();
			try {
				// ACTION_CALL dials at once and needs call permission; any exception from starting
				// it, such as a SecurityException, is caught and ignored.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
				startActivity(callIntent);
			} catch (Exception e) {
			}
			break;
		case R.id.ask_call_dialog_layout_no:
			mDialog.dismiss();
			break;
		case R.id.ask_exit_dialog_layout_yes:
			mExitDialog.dismiss();
			// The exit dialog is closed before the sign-out request is sent; handleExit then ends
			// the process when the request finishes.
			handleExit();
			break;
		case R.id.ask_exit_dialog_layout_no:
			mExitDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * type is only logged and does not change the request. The progress dialog shown here is
	 * dismissed in onFinished after success, error or cancel.
	 */
	private void requestShareData(final int type) {
		SystemUtils.showPD(this);
		LogUtils.d("requestShareData", type + "");
		// Sends only the session id. The reply's data url is the card share link.
		String url = "https://mingpian.vendor.example/index.php?m=api&c=Vbcard&a=share";
		Map<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("sessionId", userInfo.getSessionId());
		HttpXUtils.postByMap(url, requestparams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("onError", ex.getMessage());
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {

				try {
					Log.e("获取分享信息", result);
					// The local model here is the parsed reply and is separate from the card field
					// of the activity.
					RespShareModel model = JSON.parseObject(result, RespShareModel.class);
					// Code 0 opens the share link in an external viewer, stores it under
					// CARD_SHORT with spaces removed, and then opens the QR screen. CARD_SHORT_ID
					// is not written here.
					if (model.getCode() == 0) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(model.getData().getUrl().replace(" ", ""));
						intent.setData(content_url);
						startActivity(intent);
						mSP.edit().putString("CARD_SHORT", model.getData().getUrl().replace(" ", "")).commit();
						startActivity(CardQrActivity.class);
					} else {
						showToast("未设置手机名片,请先填写信息");
						startActivity(EditCardActivity.class);
					}

				} catch (Exception e) {
					// Reached when parsing or reading the reply throws, for example when data is
					// null. The raw text is then checked with plain substring tests, so any body
					// that contains both "code" and "103" anywhere gives the re-login toast. The
					// two tests are independent and both can fire.
					if (result.contains("code") && result.contains("103")) {
						showToast(R.string.login_agin);
					}
					if (result.contains("code") && result.contains("108")) {
						showToast("未设置手机名片,请先填写信息");
						startActivity(EditCardActivity.class);
					}
				}
			}
		});
	}

	/**
	 * Signs out on the server, then clears the local session in onFinished. onFinished runs after
	 * success, error or cancel, so the local logout happens whatever the server replies.
	 */
	private void handleExit() {
		String url = "https://callshow.vendor.example/api/login/signOut";
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("sessionid", userInfo.getSessionId());
		HttpXUtils.postByMap(url, requestParams, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
				if(model!=null){
					model.getMsg().getStatus();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("onError", ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				try {
					userInfo.setLoginStatus(0);
					UserInfoDao.getInstance(mContext).updateLoginStatus(userInfo);
					// Empties all four share keys so that the next QR tap asks the server again.
					mSP.edit().putString("CARD_SHORT", "").putString("CARD_SHORT_ID", "").
					putString("WEB_SHORT", "").putString("WEB_SHORT_ID", "").commit();
					PublicStaticData.id = "";
					// Both the normal path and the catch path close the tracked activities and end
					// the process, so the app exits even if the database update throws.
					UIPublisher.getInstance().exit();
					System.exit(0);
				} catch (Exception e) {
					UIPublisher.getInstance().exit();
					System.exit(0);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Shows only images already saved on the device, and only when isSet is true. An empty logo or
	 * background path leaves that view unchanged.
	 */
	private void setView(CardModel model, boolean isSet) {
		if (isSet) {
			if (!TextUtils.isEmpty(model.getLogoPath())) {
				mPhoto.setImageBitmap(BitmapFactory.decodeFile(model.getLogoPath()));
			}
			if (!TextUtils.isEmpty(model.getBgPath())) {
				mBack.setBackgroundDrawable(Drawable.createFromPath(model.getBgPath()));
			}
		}
	}
	/**
	 * Fetches the card for the session. A reply with status 0 carries the card as AES-encrypted
	 * text, which is decrypted and parsed into the model field.
	 */
	private void queryFromServer() {
		RequestParams params = new RequestParams("https://callshow.vendor.example/api/business/query");
		params.addBodyParameter("sessionId", userInfo.getSessionId());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(getApplicationContext(), R.string.get_card_info_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess", result);
				HttpRespCardInfo response = JSON.parseObject(result, HttpRespCardInfo.class);
				if (response.getMsg().getStatus() == 0) {
					LogUtils.d("decrypte",AESUtils.decrypteContent(response.getData().getCard()));
					model = JSON.parseObject(AESUtils.decrypteContent(response.getData().getCard()), CardModel.class);
					if (model != null) {
						// The user name is attached before the insert so that the stored card
						// belongs to the signed-in user.
						model.setUserName(userInfo.getUserName());
						CardDao.getInstance(MyCenterActivity.this).insertCard(model);
						// The model still holds the remote image paths at this point. Each
						// download replaces its path with the local file path, or with an empty
						// string on error, and then updates the stored card.
						if (!TextUtils.isEmpty(model.getBgPath()))
							getBgFromServer(model.getBgPath());
						if (!TextUtils.isEmpty(model.getLogoPath()))
							getLogoFromServer(model.getLogoPath());
						setView(model, false);
					}
				}
			}
		});
	}
	protected void getLogoFromServer(String logoPath) {
		// A fixed file name under S_PICTURE_PATH, so each logo download writes over the previous
		// one.
		final String logoFile = S_PICTURE_PATH + "logo" + ".jpg";
		ProgressCallback<File> callback = new ProgressCallback<File>() {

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
				LogUtils.d("x.http", "onSuccess :");
				// The bitmap is decoded from the saved file rather than from the File argument;
				// both refer to logoFile, the download target.
				mPhoto.setImageBitmap(BitmapFactory.decodeFile(logoFile));
				model.setLogoPath(logoFile);
				CardDao.getInstance(MyCenterActivity.this).updateCardInfo(model);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("x.http", "onError :" + ex.toString());
				// Clearing the path stops the stored card from pointing to a logo file that was
				// not downloaded.
				model.setLogoPath("");
				CardDao.getInstance(MyCenterActivity.this).updateCardInfo(model);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		};
		HttpXUtils.DownLoadFile(logoPath, logoFile, null, callback);// 启动异步网络连接
	}

	protected void getBgFromServer(String filePath) {
		// A fixed file name under S_PICTURE_PATH, so each background download writes over the
		// previous one.
		final String bgFile = S_PICTURE_PATH + "bg" + ".jpg";
		ProgressCallback<File> callback = new ProgressCallback<File>() {

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}

			@Override
			public void onSuccess(File result) {
				LogUtils.d("x.http", "onSuccess :");
				mBack.setBackgroundDrawable(Drawable.createFromPath(bgFile));
				model.setBgPath(bgFile);
				CardDao.getInstance(MyCenterActivity.this).updateCardInfo(model);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("x.http", "onError :" + ex.toString());
				// Clearing the path stops the stored card from pointing to a background file that
				// was not downloaded.
				model.setBgPath("");
				CardDao.getInstance(MyCenterActivity.this).updateCardInfo(model);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		};
		HttpXUtils.DownLoadFile(filePath, bgFile, null, callback);// 启动异步网络连接
	}
	
	/**
	 * Loads the cloud list of stranger numbers for the session. The progress dialog shown here is
	 * closed in onFinished after success, error or cancel.
	 */
	protected void getStrangerData() {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("sessionId", userInfo.getSessionId());
		SystemUtils.showPD(this);
		HttpXUtils.postByMap("https://callshow.vendor.example/api/strangeNumber/getStrangeNumber", requestMap, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(getApplicationContext(), "获取失败,请稍后重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("onSuccess", result);
				GetStrangerCloud stranger = JSON.parseObject(result, GetStrangerCloud.class);
				// The server's description is shown as a toast for every reply that arrives,
				// whatever its status.
				Toast.makeText(getApplicationContext(), stranger.getMsg().getDesc() + "", Toast.LENGTH_SHORT).show();
				if (stranger.getMsg().getStatus() == 0) {
					// The number list comes as AES-encrypted JSON; it is decrypted, parsed into
					// beans and saved under the current user name before the list screen opens.
					List<StrangeNumberBean> list = JSON
							.parseArray(AESUtils.decrypteContent(stranger.getData().getStrangeNumber()), StrangeNumberBean.class);
					StrangerContactDao.getInstance(MyCenterActivity.this).updateCloudData(list, userInfo.getUserName());
					Intent strangerIntent = new Intent(getApplicationContext(), StrangerPhoneListActivity.class);
					startActivity(strangerIntent);
				} else if (stranger.getMsg().getStatus() == 2) {
					// 未登录
					UIPublisher.getInstance().finish();
					Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginIntent);
					finish();
				}
			}
		});
	}
}
