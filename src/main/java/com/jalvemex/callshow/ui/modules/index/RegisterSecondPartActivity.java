/*
 * Collects the second registration step: profile fields typed here, values handed over in the
 * launching Intent and the device IMSI/IMEI are packed into one JSON string, then uploaded
 * together with an optional avatar file. The avatar comes from a TwoListDialog offering camera or
 * gallery, and onActivityResult turns either result into the file path held in imagepath, which
 * handleRegister later reads, so a picture must be chosen before tapping register to be sent. On a
 * status of 0 the session is stored in UserInfoDao, PublicStaticData and preferences before
 * NewMainActivity is opened.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.HttpRespSession;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.ui.view.dialog.TwoListDialog;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The onCreate body calls methods on the injected views right after super.onCreate, so it relies
 * on them already being filled by then.
 */
@ContentView(R.layout.activity_register_part_second)
public class RegisterSecondPartActivity extends BasicActivity implements
		OnClickListener {

	/**
	 * 选择头像来源的对话框
	 */
	private TwoListDialog mDialog;
	/**
	 * Request codes that pair each startActivityForResult call with its branch in
	 * onActivityResult.
	 */
	private final int DIALOG_SERVICE_PHOTO_TAKE = 203;
	private final int DIALOG_SERVICE_PHOTO_MEDIO = 204;

	/**
	 * Written only after a successful registration: the phone number is stored and any saved
	 * password is removed.
	 */
	private SharedPreferences mSP;

	@ViewInject(R.id.ll_btn_register)
	private Button registerBtn;
	@ViewInject(R.id.ll_iv_photo)
	private ImageView mPhoto;
	
	@ViewInject(R.id.ll_et_username)
	private EditText mName;
	@ViewInject(R.id.ll_et_position)
	private EditText mPosition;
	@ViewInject(R.id.ll_et_we_chat)
	private EditText mWeChat;
	@ViewInject(R.id.ll_et_email)
	private EditText mEmail;
	@ViewInject(R.id.ll_et_qq)
	private EditText mQQ;
	@ViewInject(R.id.ll_et_url)
	private EditText mURL;
	
	/**
	 * Stays null until a picture result arrives; while empty, handleRegister sends no image
	 * parameter.
	 */
	private String imagepath;
	/**
	 * One fixed file, so every camera shot overwrites the previous one.
	 */
	private final String S_PIC_TEMP = S_PICTURE_PATH + "user_temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(R.string.user_register);
		mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
		registerBtn.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		// The dialog reports its two item clicks back to onClick, item1 meaning camera and item2
		// meaning gallery.
		mDialog = new TwoListDialog(mContext, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_btn_register:
			handleRegister();
			break;
		case R.id.ll_iv_photo:
			mDialog.showLoading(R.string.person_add_photo,
					R.string.choose_from_camera, R.string.choose_from_gallery);
			break;
		case R.id.ll_lay_dialog_item1:
			mDialog.dismiss();
			// Wrapped because starting the capture intent throws when no app can handle it; the
			// user then gets a toast instead of a crash.
			try {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(S_PIC_TEMP)));
				startActivityForResult(cameraIntent, DIALOG_SERVICE_PHOTO_TAKE);
			} catch (Exception e) {
				showToast("出现异常，打不开照相机");
			}
			break;
		case R.id.ll_lay_dialog_item2:
			mDialog.dismiss();
			Intent pickImgIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickImgIntent.setType("image/*");
			startActivityForResult(pickImgIntent, DIALOG_SERVICE_PHOTO_MEDIO);
			break;
		default:
			break;
		}
	}

	private void handleRegister() {

		// Intent extras that are absent come back null, and org.json's put with a null value
		// removes the key, so such fields are simply left out of the payload.
		JSONObject json = new JSONObject();
		try {
			json.put("telphone", getIntent().getStringExtra("telphone"));
			json.put("password", getIntent().getStringExtra("password"));
			json.put("companyName", getIntent().getStringExtra("companyName"));
			json.put("phone", getIntent().getStringExtra("phone"));
			json.put("sssha", getIntent().getStringExtra("sssha"));
			json.put("imsi", SystemUtils.getIMSI(mContext));
			json.put("imei", SystemUtils.getIMEI(mContext));
			json.put("openService", "1");

			json.put("code", getIntent().getStringExtra("code"));
			json.put("phone", getIntent().getStringExtra("phone"));
			json.put("categoryCode", getIntent().getStringExtra("categoryCode"));
			json.put("regionCode", getIntent().getStringExtra("regionCode"));
			json.put("address", getIntent().getStringExtra("address"));
			
			json.put("name", getTrimString(mName));
			json.put("job", getTrimString(mPosition));
			json.put("weixin", getTrimString(mWeChat));
			json.put("email", getTrimString(mEmail));
			json.put("qq", getTrimString(mQQ));
			json.put("weburl", getTrimString(mURL));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole form travels as one string under "datas"; the avatar, if any, is a separate
		// File entry.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("datas", json.toString());
		if (!TextUtils.isEmpty(imagepath)) {
			params.put("image", new File(imagepath));
		}

		// The progress dialog is closed in onFinished, which runs after either onSuccess or
		// onError.
		SystemUtils.showPD(this);
		HttpXUtils.UpLoadFile("https://api.example/api/register2/register", params,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.e("onSuccess", result);
						try {
							HttpRespSession respModel = JSON.parseObject(result,
									HttpRespSession.class);
							// Status 0 means success; any other status shows the server
							// description, and a null description turns into the text "null"
							// through the string concatenation.
							if (respModel.getMsg().getStatus() == 0) {
								UserInfoModel userInfo = new UserInfoModel();
								userInfo.setUserName(getIntent().getStringExtra("telphone"));
								userInfo.setPassword(getIntent().getStringExtra("password"));
								userInfo.setLoginStatus(1);
								userInfo.setSessionId(respModel.getData().getSessionId());
								UserInfoDao.getInstance(mContext).insertOrUpdate(userInfo);
								UIPublisher.getInstance().finish();
								PublicStaticData.id = respModel.getData()
										.getSessionId();
								mSP.edit()
										.putString("native_user_name", getIntent().getStringExtra("telphone"))
										.commit();
								// Only the phone number is kept in preferences; the stored
								// password is dropped.
								mSP.edit()
										.remove("native_user_pass")
										.commit();
								startActivity(NewMainActivity.class);
							} else {
								showToast(respModel.getMsg().getDesc() + "");
							}
						} catch (Exception e) {
							showToast("数据解析失败，请稍候重试");
						}
					}

					@Override
					public void onFinished() {
						SystemUtils.dismissPD();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.e("onError", ex.toString());
						showToast("链接失败，请检查网络连接");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}
				});
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves imagepath as it was.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DIALOG_SERVICE_PHOTO_TAKE) {
				// the camera wrote the picture to S_PIC_TEMP
				imagepath = S_PIC_TEMP;
			} else if (requestCode == DIALOG_SERVICE_PHOTO_MEDIO) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				CursorLoader loader = new CursorLoader(mContext, uri, proj,
						null, null, null);
				// loadInBackground is called directly, so the query runs synchronously on the
				// calling thread.
				Cursor cursor = loader.loadInBackground();
				if (cursor == null) {
					// With no cursor, the first seven characters of the URI string are dropped and
					// the rest is used as the path.
					String substring = uri.toString().substring(7);
					imagepath = Uri.parse(substring).toString();
				} else {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// The DATA column of the first row holds the file path of the picked image.
					cursor.moveToFirst();
					imagepath = cursor.getString(column_index);
					cursor.close();
				}
				// The preview is bound only for gallery results; a camera result sets the path
				// without refreshing the ImageView.
				x.image().bind(mPhoto, imagepath);
			}
		}
	}

}
