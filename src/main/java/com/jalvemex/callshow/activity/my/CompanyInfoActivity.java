/*
 * Lets the user edit the company name and contact phone kept in the "sms_config" preferences.
 * onCreate opens that store before inteView, which prefills both fields from it, so the order
 * matters. On submit, onClick strips spaces and validates, then packs both values as AES-encrypted
 * JSON in "datas" beside the session id, and Update posts them. A status 0 reply writes the name,
 * the phone and a composed SMS_TEXT back to preferences and closes the screen.
 */
package com.jalvemex.callshow.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.sms.EditSMSActivity;
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.bean.MyCompanyEditBean;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

public class CompanyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView finishIv;
	private EditText nameEt;
	private EditText telEt;
	private TextView alterTv;
	private SharedPreferences mSP;
	/**
	 * Value of the TYPE extra, -1 when absent; only 3 makes a successful save open EditSMSActivity
	 * before finishing.
	 */
	private int type;

	private void inteView() {
		type = getIntent().getIntExtra("TYPE",-1);
		finishIv = (ImageView) findViewById(R.id.company_info_finish_iv);
		finishIv.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.company_info_name_edit);
		telEt = (EditText) findViewById(R.id.company_info_tel_edit);
		alterTv = (TextView) findViewById(R.id.company_info_alter_tv);
		alterTv.setOnClickListener(this);
		// When nothing is saved yet getString returns null, and the field is left empty.
		nameEt.setText(mSP.getString("company", null));
		telEt.setText(mSP.getString("phone", null));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_company_info);
		// Must run before inteView, which reads mSP to prefill the fields.
		mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
		inteView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_info_alter_tv :
			String companyName = nameEt.getText().toString();
			// All spaces are removed, not only the ends, e.g. " 138 0000 1111 " becomes
			// "13800001111". The emptiness checks run on the stripped text, so input made only of
			// spaces is rejected.
			companyName = companyName.replace(" ", "");
			String phone = telEt.getText().toString();
			phone = phone.replace(" ", "");
			if (TextUtils.isEmpty(companyName)) {
				showToast("请输入公司名称");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入联系电话");
				return;
			}

			Map<String, Object> param = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("companyName", companyName);
				jsonObject.put("phone", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is encrypted as a whole and sent under "datas", while the session id goes
			// alongside in plain form.
			param.put("datas", AESUtils.encrypteContent(jsonObject.toString()));
			param.put("sessionId", userInfo.getSessionId());
			Update(param, companyName, phone);
			break;
		case R.id.company_info_finish_iv :
			finish();
			break;
		}
	}

	/**
	 * companyName and phone are passed separately because the callback needs the plain values to
	 * store once the server accepts them.
	 */
	private void Update(Map<String, Object> param, final String companyName,
			final String phone) {
		UtilBox.showPD(mContext);
		HttpXUtils.postByMap("https://service.example/api/register/updateCompany",
				param, new CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				LogUtils.e("onSuccess", result.toString());
				MyCompanyEditBean bean = JSON.parseObject(result.toString(),
						MyCompanyEditBean.class);
				// The server's description is shown for every parsed reply, whether or not the
				// update succeeded.
				showToast(bean.getMsg().getDesc());
				if (bean.getMsg().getStatus() == 0) {
					// commit writes synchronously, so the values are stored before startActivity
					// and finish run; SMS_TEXT is the company name, a fixed phrase, then the
					// phone.
					mSP.edit()
							.putString("company", companyName)
							.putString(
									"phone",
									phone)
							.putString(
									"SMS_TEXT",
									companyName
											+ "真诚期待您的合作和支持！联系电话："
											+ phone + "。")
							.commit();
					if(type == 3){
						startActivity(EditSMSActivity.class);
					}
					finish();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("连接失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// onFinished runs after either success or error, so the dialog is dismissed on
				// both paths.
				UtilBox.dismissPD();
			}
		});
	}
}
