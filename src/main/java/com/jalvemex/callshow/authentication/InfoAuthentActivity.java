/*
 * A form screen that collects six fields and sends them to a server in one xUtils HTTP request.
 * The click handler checks the fields in order and stops at the first empty one with a toast, so
 * only a fully filled form reaches submit(). submit() shows a progress dialog, which onFinished
 * hides. The reply is parsed as JSON into AuthentBean, and its description is shown as a toast. A
 * status of 0 closes the screen. onResume and onPause report the page to MobclickAgent under
 * mPageName.
 */
package com.jalvemex.callshow.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.AuthentBean;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfoAuthentActivity extends BaseActivity implements View.OnClickListener {

	private EditText infoAuthenticationActivityNameEdit;

	private ImageView infoAuthenticationActivityFinishIv;

	private EditText infoAuthenticationActivityPhoneEdit;

	private EditText infoAuthenticationActivityAddressEdit;

	private EditText infoAuthenticationActivityUserEdit;

	private EditText infoAuthenticationActivityUserPhoneEdit;

	private EditText infoAuthenticationActivityCodeEdit;

	private TextView infoAuthenticationActivitySureTv;
	
	private String mPageName = "InfoAuthentActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_info_authentication);
		initView();
	}

	private void initView() {
		infoAuthenticationActivityFinishIv = (ImageView) findViewById(R.id.info_authentication_activity_finish_iv);
		infoAuthenticationActivityNameEdit = (EditText) findViewById(R.id.info_authentication_activity_name_edit);
		infoAuthenticationActivityPhoneEdit = (EditText) findViewById(R.id.info_authentication_activity_phone_edit);
		infoAuthenticationActivityAddressEdit = (EditText) findViewById(R.id.info_authentication_activity_address_edit);
		infoAuthenticationActivityUserEdit = (EditText) findViewById(R.id.info_authentication_activity_user_edit);
		infoAuthenticationActivityUserPhoneEdit = (EditText) findViewById(R.id.info_authentication_activity_user_phone_edit);
		infoAuthenticationActivityCodeEdit = (EditText) findViewById(R.id.info_authentication_activity_code_edit);
		infoAuthenticationActivitySureTv = (TextView) findViewById(R.id.info_authentication_activity_sure_tv);

		infoAuthenticationActivityFinishIv.setOnClickListener(this);
		infoAuthenticationActivitySureTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 退出
		case R.id.info_authentication_activity_finish_iv:
			finish();
			break;
		// 提交
		case R.id.info_authentication_activity_sure_tv:
			// replace strips every space, including those inside the text, so " 12 34 " becomes
			// "1234". Input made only of spaces becomes empty and is rejected.
			String name = infoAuthenticationActivityNameEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(name)){
				showToast("请输入展示名称");
				// break leaves the switch, so later fields are not checked and nothing is sent.
				break;
			}
			
			String phone = infoAuthenticationActivityPhoneEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(phone)){
				showToast("请输入电话/手机");
				break;
			}
			
			String address = infoAuthenticationActivityAddressEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(address)){
				showToast("请输入详细地址");
				break;
			}
			
			String userName = infoAuthenticationActivityUserEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(userName)){
				showToast("请输入联系人名称");
				break;
			}
			
			String userPhone = infoAuthenticationActivityUserPhoneEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(userPhone)){
				showToast("请输入联系人电话");
				break;
			}
			
			String code = infoAuthenticationActivityCodeEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(code)){
				showToast("请输入企业营业执照号码");
				break;
			}
			
			// All six values reach submit() already stripped of spaces and non-empty.
			submit(name, phone, address, userName, userPhone, code);

			break;
		default:
			break;
		}

	}

	private void submit(String name, String phone, String address, String userName, String userPhone, String code) {
		// This progress dialog stays up until onFinished, whatever the outcome.
		SystemUtils.showPD(this);
		RequestParams requestParams = new RequestParams("https://api.company.example/api/demo/identification");
		requestParams.addBodyParameter("name",name);
		requestParams.addBodyParameter("telphone", phone);
		requestParams.addBodyParameter("address",address);
		requestParams.addBodyParameter("linkman",userName);
		requestParams.addBodyParameter("linkmanTelphone",userPhone);
		requestParams.addBodyParameter("businessLicence",code);
		// Each value goes out under the server's field name, for example userName as linkman.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// The error is logged and shown; the form stays open with its input.
				LogUtils.e("认证", throwable.toString());
				showToast("操作失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after the other callbacks, so the dialog is closed here
				// once rather than in each branch.
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("114认证", result);
				try {
					AuthentBean bean = JSON.parseObject(result, AuthentBean.class);
					// Adding "" turns a null description into the text "null" instead of throwing.
					showToast(bean.getMsg().getDesc() + "");
					// Any status other than 0 leaves the form open with its input, so the user can
					// correct it and resend.
					if (bean.getMsg().getStatus() == 0) {
						finish();
					}
				} catch (Exception e) {
					showToast("操作失败，请检查网络连接");
				}
			}
		});

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is started and ended under mPageName, paired across onResume and onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
