/*
 * A settings screen for automatic SMS sending, backed by the private "sms_config" preferences.
 * Switches mirror boolean keys and write them as they change, and the frequency group posts a
 * sending rule to the server, storing a local code only when the server accepts it. Each of these
 * needs a login (non-empty PublicStaticData.id); without one, the login dialog is shown and the
 * control is moved back. The edit entry also needs a company name in preferences, and fetches and
 * caches the company profile from the server when it is missing, before opening EditSMSActivity.
 */
package com.jalvemex.callshow.activity.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.LoginActivity;
import com.jalvemex.callshow.base.BasicActivity;
import com.jalvemex.callshow.bean.MainResultBean;
import com.jalvemex.callshow.bean.MyCompanyBean;
import com.jalvemex.callshow.dialog.AddCompanyInfolDialog;
import com.jalvemex.callshow.dialog.AskLoginDialog;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.NetworkUtils;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * Description:短信设置的界面
 */
@ContentView(R.layout.activity_smssetting)
public class SMSSettingActivity extends BasicActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * untakenSwitch, takenSwitch and outCallSwitch map to "untoken_send", "hastoken_send" and
     * "out_call"; inquirySwitch stays disabled.
     */
    private Switch untakenSwitch, takenSwitch, outCallSwitch, inquirySwitch;
    private TextView editSwtich, multiSend;
    private RadioGroup frequence;
    private SharedPreferences mSP;
    private AskLoginDialog mAskDialog;
    private AddCompanyInfolDialog mAddCompanyDialog;

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and mSP must be set up before initViewStatues reads preferences into them.
        initEvents();
        initViewStatues();
    }

    /**
     * 根据SP中存在的状态，设置控件的状态
     */
    private void initViewStatues() {
        // A missing key reads as false, so a fresh install shows every switch off.
        untakenSwitch.setChecked(mSP.getBoolean("untoken_send", false));
        takenSwitch.setChecked(mSP.getBoolean("hastoken_send", false));
        outCallSwitch.setChecked(mSP.getBoolean("out_call", false));

        //询价发送暂时不可用
        inquirySwitch.setEnabled(false);
        inquirySwitch.setChecked(false);

        // Stored codes 1, 2 and 3 stand for the 1-, 7- and 30-day rules that settingHz writes; the
        // default -1 leaves no button checked.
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
                break;
        }

        // Listeners are attached only after the saved state is applied, so restoring it writes
        // nothing and sends no request.
        untakenSwitch.setOnCheckedChangeListener(this);
        takenSwitch.setOnCheckedChangeListener(this);
        inquirySwitch.setOnCheckedChangeListener(this);
        outCallSwitch.setOnCheckedChangeListener(this);
        frequence.setOnCheckedChangeListener(this);
    }

    /**
     * 控件初始化
     */
    private void initEvents() {
        setTitleBar(R.string.sms_setting_title);
        mSP = getSharedPreferences("sms_config", Context.MODE_PRIVATE);
        mAskDialog = new AskLoginDialog(this);
        mAddCompanyDialog = new AddCompanyInfolDialog(this);

        untakenSwitch = (Switch) findViewById(R.id.switch_untake);
        takenSwitch = (Switch) findViewById(R.id.switch_hastaked);
        outCallSwitch = (Switch) findViewById(R.id.switch_call_out);
        inquirySwitch = (Switch) findViewById(R.id.switch_inquiry);
        editSwtich = (TextView) findViewById(R.id.edit_sms_switcher);
        multiSend = (TextView) findViewById(R.id.multi_send);
        frequence = (RadioGroup) findViewById(R.id.sms_send_frequence);

    }

    @Event(value = {R.id.edit_sms_switcher, R.id.multi_send})
    private void handleClickEvents(View view) {
        switch (view.getId()) {
            case R.id.edit_sms_switcher:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                } else {
                    // A cached company name skips the network; an empty one triggers
                    // initCompanyInfo, which opens the editor itself on success.
                    if (TextUtils.isEmpty(mSP.getString("company", ""))) {
                        initCompanyInfo();
                    } else {
                        startActivity(EditSMSActivity.class);
                    }
                }
                break;
            case R.id.multi_send:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                } else {
                    startActivity(MultiSendActivity.class);
                }
                break;
        }
    }

    //请求公司信息
    private void initCompanyInfo() {
        UtilBox.showPD(this);
        RequestParams params = new RequestParams("https://callshow.example/api/register/queryCompany");
        // This uses PublicStaticData.id as the session, while settingHz uses
        // userInfo.getSessionId().
        params.addParameter("sessionId", PublicStaticData.id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("获取公司信息", result);
                MyCompanyBean bean = JSON.parseObject(result, MyCompanyBean.class);
                // Only status 0 with a non-empty company name opens the editor; every other
                // outcome, errors included, shows the add-company dialog.
                if (bean.getMsg().getStatus() == 0) {
                    if (TextUtils.isEmpty(bean.getData().getMember().getCompanyName())) {
                        //公司信息为空
                        if (mAddCompanyDialog != null) {
                            mAddCompanyDialog.showDialog();
                        }
                    } else {
                        //公司不为空存入SharedPreferences
                        mSP.edit().putString("company", bean.getData().getMember().getCompanyName())
                                .putString("user_name", bean.getData().getMember().getName())
                                .putString("phone", bean.getData().getMember().getPhone())
                                .putString("SMS_TEXT", bean.getData().getMember().getCompanyName() +
                                        "真诚期待您的合作和支持！联系电话：" +
                                        bean.getData().getMember().getPhone() + "。")
                                .putString("service_jalvemex", bean.getData().getMember().getJalvemex())
                                .putString("service_live", bean.getData().getMember().getLive())
                                .commit();
                        startActivity(EditSMSActivity.class);
                    }
                } else {
                    if (mAddCompanyDialog != null) {
                        mAddCompanyDialog.showDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mAddCompanyDialog != null) {
                    mAddCompanyDialog.showDialog();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the progress dialog opened in initCompanyInfo is
                // always closed.
                UtilBox.dismissPD();
            }
        });
    }

    /**
     * 控件改变的监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a login, the switch is moved back; a setChecked made from inside a
        // CompoundButton listener does not notify that listener again, so the revert stores
        // nothing.
        switch (buttonView.getId()) {
            case R.id.switch_call_out:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    outCallSwitch.setChecked(!isChecked);
                } else {
                    mSP.edit().putBoolean("out_call", isChecked).commit();
                }
                break;
            case R.id.switch_hastaked:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    takenSwitch.setChecked(!isChecked);
                } else {
                    mSP.edit().putBoolean("hastoken_send", isChecked).commit();
                }
                break;
            case R.id.switch_inquiry:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    inquirySwitch.setChecked(!isChecked);
                } else {
                    //询价发送,暂时不可用
                    mSP.edit().putBoolean("inquiry_send", false).commit();
                }
                break;
            case R.id.switch_untake:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    untakenSwitch.setChecked(!isChecked);
                } else {
                    mSP.edit().putBoolean("untoken_send", isChecked).commit();
                }
                break;
        }
    }

    /**
     * RedioGroup改变的监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id, not checkedId. Without a login, any choice is moved to
        // once_a_day and no request is sent; with one, the option maps to 1, 7 or 30 days.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.once_a_day:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    frequence.check(R.id.once_a_day);
                } else {
                    settingHz(1);
                }
                break;
            case R.id.once_a_week:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    frequence.check(R.id.once_a_day);
                } else {
                    settingHz(7);
                }
                break;
            case R.id.once_a_moth:
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mAskDialog.showDialog();
                    frequence.check(R.id.once_a_day);
                } else {
                    settingHz(30);
                }
                break;
        }
    }

    /**
     * 发送频率设置的请求，请求成功后，写入相关SharedPreferences数据
     *
     * @param frequency 发送间隔天数(1、7、30)
     */
    private void settingHz(final int frequency) {
        // Checked before the progress dialog opens, so an offline tap shows only a toast and the
        // selection stays unsaved.
        if (!NetworkUtils.isAvailable(mContext)) {
            showToast(R.string.network_not_available);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", userInfo.getSessionId());
        // The rule is the interval in days (1, 7 or 30).
        map.put("rule", frequency);
        UtilBox.showPD(mContext);
        HttpXUtils.postByMap("https://callshow.example/api/member/setSmsRule", map, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request leaves preferences unchanged, so the next visit restores the
                // earlier choice.
                showToast(R.string.setting_failure);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }

            @Override
            public void onSuccess(String result) {
                MainResultBean bean = JSON.parseObject(result, MainResultBean.class);
                // The server's description is shown for every status, before the status is
                // checked.
                showToast(bean.getMsg().getDesc());

                if (bean.getMsg().getStatus() == 0) {
                    //写入本地
                    if (frequency == 1) {
                        mSP.edit().putInt("send_frequence", 1).commit();
                    } else if (frequency == 7) {
                        mSP.edit().putInt("send_frequence", 2).commit();
                    } else if (frequency == 30) {
                        mSP.edit().putInt("send_frequence", 3).commit();
                    }
                } else if (bean.getMsg().getStatus() == 2) {
                    // Status 2 sends the user to LoginActivity through startActivityWithFinish
                    // instead of storing the rule.
                    startActivityWithFinish(LoginActivity.class);
                } else {
                    showToast(R.string.setting_failure);
                }
            }
        });
    }
}
