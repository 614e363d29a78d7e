/*
 * Settings screen for automatic SMS sending. It loads four switches and a three-way frequency
 * choice from the private "sms_config" preferences and writes changes back there. Each action
 * first checks PublicStaticData.id. When it is empty, a login prompt is shown and the control
 * returns to its stored state instead of saving. The frequency is sent to the server first and
 * stored locally only after a success status. Opening the template editor may first fetch company
 * details and cache them in the same preferences.
 */
package com.jalvemex.callshow.ui.modules.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.MainResultBean;
import com.jalvemex.callshow.model.MyCompanyBean;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.view.dialog.AddCompanyInfolDialog;
import com.jalvemex.callshow.ui.view.dialog.AskLoginDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.NetworkUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 短信设置
 * 
 * */

@ContentView(value=R.layout.activity_sms_settings)
public class SMSSettingActivity extends BasicActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

	
	/**
	 * Shared login prompt, shown by every handler in this screen whenever PublicStaticData.id is
	 * empty.
	 */
	private AskLoginDialog mAskDialog;
	private AddCompanyInfolDialog mAddCompanyDialog;
	private SharedPreferences mSP;
	
	/**
	 * Each switch mirrors one boolean key in mSP: untoken_send, hastoken_send, out_call and
	 * inquiry_send, in field order.
	 */
	@ViewInject(R.id.switch_untake) private SwitchCompat untakenSwitch;
	@ViewInject(R.id.switch_hastaked) private SwitchCompat takenSwitch;
	@ViewInject(R.id.switch_call_out) private SwitchCompat outCallSwitch;
	@ViewInject(R.id.switch_inquiry) private SwitchCompat inquirySwitch;
	
	@ViewInject(R.id.frequence_selector) private ViewGroup frequenceSelector;
	/**
	 * Radio group whose choice is stored in "send_frequence" as code 1 (day), 2 (week) or 3
	 * (month).
	 */
	@ViewInject(R.id.sms_send_frequence) private RadioGroup frequence;
	
	@ViewInject(R.id.edit_sms_switcher) private TextView editSwtich;//短信模板
	@ViewInject(R.id.stranger_list_container) private TextView strangerList;//陌生号码列表
	@ViewInject(R.id.multi_send) private TextView multiSend;//短信群发
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(R.string.sms_setting_title, R.drawable.icon_white_sms);	
		
		mSP = this.getSharedPreferences("sms_config", Context.MODE_PRIVATE);
		mAskDialog = new AskLoginDialog(this);
		mAddCompanyDialog = new AddCompanyInfolDialog(this);
		// State must be restored before the listeners are attached. Otherwise the setChecked and
		// check calls in initViewStatues would fire the handlers, rewriting preferences or calling
		// the server.
		initViewStatues();
		initEvents();
	}
	
	/**
	 * 初始化界面状态
	 * 
	 * */
	private void initViewStatues() {
		// Missing keys default to false, so a fresh install shows every switch off.
		untakenSwitch.setChecked(mSP.getBoolean("untoken_send", false));
		takenSwitch.setChecked(mSP.getBoolean("hastoken_send", false));
		outCallSwitch.setChecked(mSP.getBoolean("out_call", false));
		inquirySwitch.setChecked(mSP.getBoolean("inquiry_send", false));
		
		// The default -1 means nothing was stored yet. It, and any code outside 1 to 3, falls to
		// clearCheck and leaves no radio button selected.
		switch (mSP.getInt("send_frequence", -1)) {
		case 1:
			frequence.check(R.id.once_a_day);
			break;
			
		case 2:
			frequence.check(R.id.once_a_week);
			break;
			
		case 3:
			frequence.check(R.id.once_a_moth);
			break;
			
		default:
			frequence.clearCheck();
			break;
		}
	}
	
	/**
	 * 设置监听
	 * 
	 * */
	private void initEvents() {
		untakenSwitch.setOnCheckedChangeListener(this);
		takenSwitch.setOnCheckedChangeListener(this);
		inquirySwitch.setOnCheckedChangeListener(this);
		outCallSwitch.setOnCheckedChangeListener(this);
		frequence.setOnCheckedChangeListener(this);
	}
	
	@Event({R.id.edit_sms_switcher, //编辑短信模板
		R.id.stranger_list_container,//陌生号码
		R.id.multi_send})//短信群发
	private void handleClickEvents(View view) {
		switch (view.getId()) {
		case R.id.edit_sms_switcher://短信模板
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
			}else {
				// An empty "company" cache means the template cannot be built yet, so the company
				// is fetched first. Once it is cached, later taps open the editor directly.
				if (TextUtils.isEmpty(mSP.getString("company", ""))) {
					initCompanyInfo();
				}else {
					startActivity(EditSMSActivity.class);
				}
			}
			break;

		case R.id.stranger_list_container: //陌生号码
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
			}else {
				startActivity(StrangerPhoneListActivity.class);
			}
			break;

		case R.id.multi_send://短信群发
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
			}else {
				startActivity(MultiSendActivity.class);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取公司信息
	 * 
	 * */
	private void initCompanyInfo() {
		// A progress dialog is shown here and dismissed in onFinished, which runs after success
		// and after error alike.
		SystemUtils.showPD(this);
		RequestParams params = new RequestParams("https://service.example/api/register/queryCompany");
		params.addParameter("sessionId", PublicStaticData.id);
		
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed request is treated like a missing company: the dialog for entering
				// company info is offered.
				if (mAddCompanyDialog != null) {
					mAddCompanyDialog.showDialog();
				}
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("获取公司信息", result);
				MyCompanyBean companyBean = JSON.parseObject(result, MyCompanyBean.class);
				// Status 0 is success. Any other status also falls back to the add-company dialog.
				if (companyBean.getMsg().getStatus() == 0) {
					if (TextUtils.isEmpty(companyBean.getData().getMember().getCompanyName())) {
						if (mAddCompanyDialog != null) {
							mAddCompanyDialog.showDialog();
						}
					}else {
						// Caches the member fields and a default SMS_TEXT built from them. For
						// example, company name "A" and phone "1" give "A真诚期待您的合作和支持！联系电话：1。".
						mSP.edit()
						   .putString("company", companyBean.getData().getMember().getCompanyName())
						   .putString("user_name", companyBean.getData().getMember().getName())
						   .putString("phone", companyBean.getData().getMember().getPhone())
						   .putString("SMS_TEXT", companyBean.getData().getMember().getCompanyName()+"真诚期待您的合作和支持！联系电话："+companyBean.getData().getMember().getPhone()+"。")
						   .putString("service_jalvemex", companyBean.getData().getMember().getJalvemex())
						   .putString("service_live", companyBean.getData().getMember().getLive())
						   .commit();
						
						// Started only after commit has returned, so the cached values are already
						// stored when the editor opens.
						startActivity(EditSMSActivity.class);
					}
				}else {
					if (mAddCompanyDialog != null) {
						mAddCompanyDialog.showDialog();
					}
				}
			}
		
		});
	}
	
	/**
	 * Handles all four switches. Logged in, the new state is saved at once with commit. Logged
	 * out, the prompt is shown and the switch is set back to the opposite of isChecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_untake://未接发送短信
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				untakenSwitch.setChecked(isChecked == true ? false : true);
			}else {
				mSP.edit().putBoolean("untoken_send", isChecked)
				          .commit();
			}
			break;
			
		case R.id.switch_hastaked://已接发送短信
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				
				takenSwitch.setChecked(isChecked == true?false:true);
			}else {
				mSP.edit().putBoolean("hastoken_send", isChecked)
				          .commit();
			}
			break;
			
		case R.id.switch_call_out:
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				
				outCallSwitch.setChecked(isChecked == true?false:true);
			}else {
				mSP.edit().putBoolean("out_call", isChecked)
						  .commit();
			}
			break;
			
		case R.id.switch_inquiry:
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				inquirySwitch.setChecked(isChecked == true?false:true);
			}else {
				mSP.edit().putBoolean("inquiry_send", isChecked)
						  .commit();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 短信群发频率设置
	 * 
	 * */
	private void settingHz(final int frequency) {
		if (!NetworkUtils.isAvailable(mContext)) {
			showToast(R.string.network_not_available);
		}else {
			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("sessionId", userInfo.getSessionId());
			requestMap.put("rule", frequency);
			
			SystemUtils.showPD(mContext);
			HttpXUtils.postByMap("https://service.example/api/member/setSmsRule", requestMap, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException cex) {}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					showToast(R.string.setting_failure);
				}

				@Override
				public void onFinished() {
					SystemUtils.dismissPD();
				}

				@Override
				public void onSuccess(String result) {
					MainResultBean resultBean = JSON.parseObject(result, MainResultBean.class);
					// The server's description is shown for every parsed response, before the
					// status is checked, so a failure may show two toasts.
					showToast(resultBean.getMsg().getDesc());
					if (resultBean.getMsg().getStatus() == 0) {
						if (frequency == 1) {//1天
							// The server's day count is mapped to the local codes 1/2/3 that
							// initViewStatues expects. Any other frequency stores nothing.
							mSP.edit().putInt("send_frequence", 1).commit();
						}else if (frequency ==7) {//一周
							mSP.edit().putInt("send_frequence", 2).commit();
						}else if (frequency == 30) {//一月
							mSP.edit().putInt("send_frequence", 3).commit();
						}
					}else if (resultBean.getMsg().getStatus() == 2) {
						// Status 2 sends the user to LoginActivity.
						startActivityWithFinish(LoginActivity.class);
					}else {
						showToast(R.string.setting_failure);
					}
				}
				
			});
			
		}		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The switch reads the group's current checked id, not the checkedId parameter. Logged
		// out, the stored choice is shown again.
		switch (group.getCheckedRadioButtonId()) {
		// The three buttons pass 1, 7 and 30 days. These are the only values settingHz turns into
		// stored codes.
		case R.id.once_a_day://一天一次
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				initViewStatues();
			}else {
				settingHz(1);
			}
			break;
			
		case R.id.once_a_week://一周一次
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				initViewStatues();
			}else {
				settingHz(7);
			}
			break;
			
		case R.id.once_a_moth://一月一次
			if (TextUtils.isEmpty(PublicStaticData.id)) {
				mAskDialog.showDialog();
				initViewStatues();
			}else {
				settingHz(30);
			}
			break;
			
		// Reached when the group is cleared (id -1). Nothing is sent or stored.
		default:
			break;
		}
	}
	
	

}
