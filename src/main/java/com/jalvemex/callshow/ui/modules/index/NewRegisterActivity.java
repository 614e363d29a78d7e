/*
 * Registration screen: the user requests an SMS verification code for a phone number, then submits
 * phone, password, confirmation and code. Requesting a code locks the phone field and the code
 * button; a success starts a 60-second countdown that re-enables the button, and any failure
 * unlocks both at once. Submitting hashes the password with SHA-256 and posts it with the phone
 * and code as a JSON "datas" field. On status 0 it stores the session in the user database and
 * PublicStaticData, writes a 30-day expiry, resets the sending settings in the shared sms_config
 * preferences, then opens the main screen.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.HttpRespSession;
import com.jalvemex.callshow.model.MainResultBean;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NewRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 60,000 ms in total with a 1,000 ms tick, so the code button counts down once per second.
     */
    private static final int TOTAL_TIME = 60 * 1 * 1000;
    private static final int TIME_INTERVAL = 1000;
    private ImageView mFinishIv;
    private EditText mPhoneEdit, mPassEdit, mConfirmEdit, mCodeEdit;
    private Button mCodeBtn, mSubmitBtn;
    /**
     * Created once in initView and reused for every code request; it is cancelled on back press.
     */
    private MyCountDownTimer countTimer;
    /**
     * Kept in a field so the asynchronous onSuccess callback can store the same hash in the user
     * record.
     */
    private String encryptedPswd;
    private SharedPreferences mSP;

    /**
     * Reused across code requests; requestVerCode clears and refills it, so only telphone and
     * smsType are ever sent.
     */
    Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_register_new);
        mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        countTimer = new MyCountDownTimer(TOTAL_TIME, TIME_INTERVAL);
        mFinishIv = (ImageView) findViewById(R.id.register_new_activity_finish_iv);
        mFinishIv.setOnClickListener(this);
        mPhoneEdit = (EditText) findViewById(R.id.register_new_activity_phone_edit);
        mPassEdit = (EditText) findViewById(R.id.register_new_activity_pass_edit);
        mConfirmEdit = (EditText) findViewById(R.id.register_new_activity_pass_confirm_edit);
        mCodeBtn = (Button) findViewById(R.id.register_new_activity_code_btn);
        mCodeEdit = (EditText) findViewById(R.id.register_new_activity_code_edit);
        mSubmitBtn = (Button) findViewById(R.id.register_new_activity_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_new_activity_finish_iv:
                finish();
                break;
            case R.id.register_new_activity_code_btn:
                // The number is trimmed before checking; an invalid number shows a snackbar and
                // sends no request.
                if (!PhoneNumberChecker.isPhoneNumber(mPhoneEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_invalid_phonenumber);
                } else {
                    // Locking the field keeps the number fixed between getting a code and
                    // submitting; requestVerCode's failure paths unlock it, and on success the
                    // timer later re-enables only the button.
                    mPhoneEdit.setFocusable(false);
                    mPhoneEdit.setFocusableInTouchMode(false);
                    mCodeBtn.setEnabled(false);
                    requestVerCode();
                }
                break;
            case R.id.register_new_activity_submit_btn:
                // Checks run in order and stop at the first failure: phone, password,
                // confirmation, code, then equality of the two trimmed passwords.
                if (!PhoneNumberChecker.isPhoneNumber(mPhoneEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_invalid_phonenumber);
                } else if (TextUtils.isEmpty(mPassEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_input_password);
                } else if (TextUtils.isEmpty(mConfirmEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_input_password_again);
                } else if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_input_verification_code);
                } else if (!mPassEdit.getText().toString().trim().equals(mConfirmEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_invalid_conflict_password);
                } else {
                    register();
                }
                break;
        }
    }

    private void register() {
        // Only the trimmed password is hashed, so leading or trailing spaces never reach the
        // server.
        encryptedPswd =
                EncrypteManager.getInsance(new HashEncryption("SHA-256"))
                        .encrypteContent(mPassEdit.getText().toString().trim());

        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mPhoneEdit.getText().toString().trim());
            json.put("password", encryptedPswd);
            json.put("code", mCodeEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress dialog shown here is dismissed in onFinished, which runs after success or
        // error.
        SystemUtils.showPD(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // The JSON string is sent as-is in the single "datas" field.
        params.put("datas", json.toString());

        HttpXUtils.UpLoadFile("https://callshow.example/api/register/registerNew", params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only logs and toasts; the form stays filled so the user can
                // submit again.
                Log.e("onError", ex.toString());
                showToast("链接失败，请检查网络连接");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("注册", result);
                // A parse error or a missing msg or data object lands in the catch and shows the
                // parse-failure toast.
                try {
                    //解析数据
                    HttpRespSession respModel = JSON.parseObject(result, HttpRespSession.class);
                    //注册成功
                    if (respModel.getMsg().getStatus() == 0) {
                        //更新数据库中登录信息
                        UserInfoModel userInfo = new UserInfoModel();
                        // A fresh record with login status 1 and the hashed password;
                        // insertOrUpdate writes it for this phone.
                        userInfo.setUserName(mPhoneEdit.getText().toString().trim());
                        userInfo.setPassword(encryptedPswd);
                        userInfo.setLoginStatus(1);
                        userInfo.setSessionId(respModel.getData().getSessionId());
                        UserInfoDao.getInstance(mContext).insertOrUpdate(userInfo);
                        PublicStaticData.id = respModel.getData().getSessionId();

                        //保存账号，密码不以明文保存
                        mSP.edit().putString("native_user_name", mPhoneEdit.getText().toString().trim()).commit();
                        // Only the account name is remembered; any stored password entry is
                        // removed.
                        mSP.edit().remove("native_user_pass").commit();
                        //保存过期时间
                        long endTime = System.currentTimeMillis() + 86400L * 1000 * 30;
                        // endTime is computed locally as now plus 86400L × 1000 × 30 =
                        // 2,592,000,000 ms (30 days); the long literal matters because this
                        // exceeds int's 2,147,483,647. Both expiry keys get the same value.
                        mSP.edit().putString(mPhoneEdit.getText().toString().trim() + "ENDTIME",
                                endTime + "").commit();

                        mSP.edit().putString(mPhoneEdit.getText().toString().trim() + "CARDENDTIME",
                                endTime + "").commit();
                        //重置发送设置
                        mSP.edit().putBoolean("untoken_send", false).commit();
                        // The SMS and MMS sending switches are set to false and both frequencies
                        // to -1, so the new account starts with sending off.
                        mSP.edit().putBoolean("hastoken_send", false).commit();
                        mSP.edit().putBoolean("out_call", false).commit();
                        mSP.edit().putBoolean("inquiry_send", false).commit();
                        mSP.edit().putBoolean("native_send", false).commit();
                        mSP.edit().putBoolean("106_send", false).commit();
                        mSP.edit().putInt("send_frequence", -1).commit();
                        mSP.edit().putInt("mms_send_frequence", -1).commit();
                        mSP.edit().putBoolean("mms_untoken_send", false).commit();
                        mSP.edit().putBoolean("mms_hastoken_send", false).commit();
                        mSP.edit().putBoolean("mms_out_call", false).commit();
                        mSP.edit().putBoolean("mms_norepeat_send", false).commit();
                        mSP.edit().putBoolean("mms_inquiry_send", false).commit();
                        mSP.edit().putBoolean("mms_native_send", false).commit();
                        mSP.edit().putBoolean("mms_net_send", false).commit();
                        mSP.edit().putBoolean("mms_norepeat_send", false).commit();

                        // Company and phone entries are blanked for the new account.
                        mSP.edit().putString("company", "").putString("phone", "").commit();

                        // UIPublisher is told to finish before the main screen is started.
                        UIPublisher.getInstance().finish();
                        startActivity(NewMainActivity.class);
                    } else {
                        //注册失败
                        showToast("" + respModel.getMsg().getDesc());
                    }
                } catch (Exception e) {
                    showToast("数据解析失败，请稍候重试");
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestVerCode() {
        // Clearing first keeps values from an earlier request out of this one.
        if (requestParams.size() > 0) {
            requestParams.clear();
        }
        requestParams.put("telphone", mPhoneEdit.getText().toString().trim());
        requestParams.put("smsType", "1");

        SystemUtils.showPD(this);
        HttpXUtils.postByMap("https://callshow.example/api/register/validate", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("发送验证码", result);
                // The server's description is shown whatever the status; status 0 starts the
                // countdown, and any other status unlocks the phone field and button.
                MainResultBean respBean = JSON.parseObject(result, MainResultBean.class);
                showToast(respBean.getMsg().getDesc());
                if (respBean.getMsg().getStatus() == 0) {
                    countTimer.start();
                } else {
                    mPhoneEdit.setFocusable(true);
                    mPhoneEdit.setFocusableInTouchMode(true);
                    mCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the phone field and code button are unlocked straight away instead of
                // waiting for the timer.
                showToast("发送失败");
                LogUtils.e("发送验证码", ex.toString());
                mPhoneEdit.setFocusable(true);
                mPhoneEdit.setFocusableInTouchMode(true);
                mCodeBtn.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancelled so the timer stops ticking and updating the button after the screen is left.
        countTimer.cancel();
        super.onBackPressed();
    }

    /**
     * An inner class so its callbacks can reach mCodeBtn and the activity resources.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Only the button is re-enabled; the phone field stays locked after a successful code
            // request.
            mCodeBtn.setEnabled(true);
            mCodeBtn.setText(R.string.register_re_get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left come from integer division, so 42,700 ms shows 42.
            mCodeBtn.setText(getResources().getString(R.string.register_sending_vercode_hint, millisUntilFinished / 1000));
        }
    }
}
