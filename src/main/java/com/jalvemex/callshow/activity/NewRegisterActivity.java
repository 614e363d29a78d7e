/*
 * Registration screen: the user enters a phone number, requests a verification code, then submits
 * password, confirmation and code. While the code request runs, requestVerCode locks the phone
 * field and the code button. On success it starts a 60-second countdown whose end unlocks the
 * button again. register hashes the password with SHA-256 and posts number, hash and code as one
 * JSON string. On status 0 it stores the login record and session id, resets the "sms_config"
 * sending settings for the new user and opens MainActivity. Both requests show a progress dialog
 * that their onFinished dismisses.
 */
package com.jalvemex.callshow.activity;

import android.annotation.SuppressLint;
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
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.bean.HttpRespSession;
import com.jalvemex.callshow.bean.MainResultBean;
import com.jalvemex.callshow.bean.UserInfoModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.UIPublisher;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NewRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneEdit,mPassEdit,mConfirmEdit,mCodeEdit;
    private Button mCodeBtn,mSubmitBtn;
    private ImageView mFinishIv;
    private MyCountDownTimer countTimer;
    /**
     * The countdown lasts 60,000 ms and ticks every 1000 ms, giving roughly one label update per
     * second.
     */
    private static final int TOTAL_TIME = 60 * 1000;
    private static final int TIME_INTERVAL = 1000;
    /**
     * Reused by requestVerCode, which clears it before each request; register builds its own local
     * map of the same name.
     */
    Map<String, Object> requestParams = new HashMap<String, Object>();
    /**
     * Set by register before the request and read in its success callback, so the login record
     * stores the hash rather than the typed password.
     */
    private String encryptedPswd;
    private SharedPreferences mSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_register_new);
        mSP = getSharedPreferences("sms_config",MODE_PRIVATE);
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
            case R.id.register_new_activity_code_btn:
                // The code button checks only the phone number. A valid number freezes the phone
                // field, so the code belongs to the number that stays there. The button is also
                // disabled until the request fails or the countdown ends.
                if (!PhoneNumberChecker.isPhoneNumber(mPhoneEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_invalid_phonenumber);
                    return;
                }
                mPhoneEdit.setFocusable(false);
                mPhoneEdit.setFocusableInTouchMode(false);
                mCodeBtn.setEnabled(false);
                requestVerCode();
                break;
            case R.id.register_new_activity_finish_iv:
                finish();
                break;
            case R.id.register_new_activity_submit_btn:
                // Checks stop at the first failure, in this order: phone format, non-empty
                // password, confirmation and code, then password and confirmation equal after
                // trimming.
                if (!PhoneNumberChecker.isPhoneNumber(mPhoneEdit.getText().toString().trim())) {
                    showSnackbar(R.string.register_invalid_phonenumber);
                    return;
                }
                if(TextUtils.isEmpty(mPassEdit.getText().toString().trim())){
                    showSnackbar(R.string.register_input_password);
                    return;
                }
                if(TextUtils.isEmpty(mConfirmEdit.getText().toString().trim())){
                    showSnackbar(R.string.register_input_password_again);
                    return;
                }
                if(TextUtils.isEmpty(mCodeEdit.getText().toString().trim())){
                    showSnackbar(R.string.register_input_verification_code);
                    return;
                }
                if(!mPassEdit.getText().toString().trim().equals(mConfirmEdit.getText().toString().trim())){
                    showSnackbar(R.string.register_invalid_conflict_password);
                    return;
                }
                register();
                break;
        }
    }

    /**注册*/
    private void register(){
        // The trimmed password is hashed through HashEncryption with SHA-256, and only the hash
        // goes into the request.
        encryptedPswd = EncrypteManager.getInsance(new HashEncryption(
                "SHA-256")).encrypteContent(mPassEdit.getText().toString().trim());
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mPhoneEdit.getText().toString().trim());
            json.put("password", encryptedPswd);
            json.put("code", mCodeEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UtilBox.showPD(this);
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The server receives the whole JSON object as the single form field "datas".
        requestParams.put("datas", json.toString());
        HttpXUtils.UpLoadFile("https://api.example/api/register/registerNew", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("注册", result);
                try{
                    HttpRespSession respSession = com.alibaba.fastjson.JSON.parseObject(result,HttpRespSession.class);
                    // Status 0 means registration succeeded. Any other status toasts the message
                    // object's string form and leaves the user on this screen.
                    if(respSession.getMsg().getStatus() == 0){
                        UserInfoModel model = new UserInfoModel();
                        model.setUserName(mPhoneEdit.getText().toString().trim());
                        model.setPassword(encryptedPswd);
                        model.setLoginStatus(1);
                        model.setSessionId(respSession.getData().getSessionId());
                        // The session id goes both into the stored login record and into
                        // PublicStaticData.id, which MainActivity treats as the logged-in marker.
                        UserInfoDao.getInstance(mContext).insertOrUpdate(model);
                        PublicStaticData.id = respSession.getData().getSessionId();
                        // Saves the phone number as native_user_name and removes any saved
                        // native_user_pass.
                        mSP.edit().putString("native_user_name", mPhoneEdit.getText().toString().trim()).commit();
                        mSP.edit().remove("native_user_pass").commit();
                        // endVal is now plus 30 days: 30 × 86,400,000 = 2,592,000,000 ms. The 30L
                        // keeps the product in long, since it exceeds int's maximum of
                        // 2,147,483,647.
                        long endVal = System.currentTimeMillis() + 30L*24*60*60*1000;
                        mSP.edit().putString("native_user_nameENDTIME",endVal + "").commit();
                        mSP.edit().putString("native_user_nameCARDENDTIME",endVal + "").commit();
                        // Resets every sending option for the new account: each send switch
                        // becomes false, both send frequencies become -1 and company and phone
                        // become empty.
                        mSP.edit().putBoolean("untoken_send",false).commit();
                        mSP.edit().putBoolean("hastoken_send",false).commit();
                        mSP.edit().putBoolean("out_call",false).commit();
                        mSP.edit().putBoolean("inquiry_send",false).commit();
                        mSP.edit().putBoolean("native_send",false).commit();
                        mSP.edit().putBoolean("106_send",false).commit();
                        mSP.edit().putInt("send_frequence",-1).commit();
                        mSP.edit().putInt("mms_send_frequence",-1).commit();
                        mSP.edit().putBoolean("mms_untoken_send",false).commit();
                        mSP.edit().putBoolean("mms_hastoken_send",false).commit();
                        mSP.edit().putBoolean("mms_out_call",false).commit();
                        mSP.edit().putBoolean("mms_norepeat_send",false).commit();
                        mSP.edit().putBoolean("mms_inquiry_send",false).commit();
                        mSP.edit().putBoolean("mms_native_send",false).commit();
                        mSP.edit().putBoolean("mms_net_send",false).commit();
                        mSP.edit().putBoolean("mms_norepeat_send",false).commit();
                        mSP.edit().putString("company","").putString("phone","").commit();
                        UIPublisher.getInstance().finish();
                        startActivity(MainActivity.class);
                    }else{
                        showToast(respSession.getMsg() +"");
                    }
                }catch (Exception e){
                    showToast("数据解析失败，请稍候重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the error is logged and toasted; onFinished still dismisses
                // the progress dialog.
                Log.e("onError",ex.toString());
                showToast("链接失败，请检查网络连接");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }
        });

    }
    /**
     * 获取验证码
     */
    private void requestVerCode() {
        // Clearing first stops a previous request's entries from being sent again.
        if (requestParams.size() > 0) {
            requestParams.clear();
        }
        requestParams.put("telphone", mPhoneEdit.getText().toString().trim());
        requestParams.put("smsType", "1");
        UtilBox.showPD(this);
        HttpXUtils.postByMap("https://api.example/api/register/validate", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("发送验证码", response);
                // The server's description is toasted whatever the status. Status 0 starts the
                // countdown; any other status unlocks the phone field and code button so the user
                // can retry.
                MainResultBean resultBean = JSON.parseObject(response,MainResultBean.class);
                showToast(resultBean.getMsg().getDesc());
                if(resultBean.getMsg().getStatus() == 0){
                    countTimer.start();
                }else{
                    mPhoneEdit.setFocusable(true);
                    mPhoneEdit.setFocusableInTouchMode(true);
                    mCodeBtn.setEnabled(true);
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("发送失败");
                LogUtils.e("发送验证码", ex.toString());
                // A failed request unlocks the field and button, the same as a nonzero status.
                mPhoneEdit.setFocusable(true);
                mPhoneEdit.setFocusableInTouchMode(true);
                mCodeBtn.setEnabled(true);
            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }
        });
    }

    /**
     * An inner class, so it updates this activity's mCodeBtn. It is created once in initView and
     * restarted by each successful code request.
     */
    class MyCountDownTimer extends CountDownTimer{


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button that onClick disabled and relabels it for a new request.
            mCodeBtn.setEnabled(true);
            mCodeBtn.setText(R.string.register_re_get_verification_code);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds left by integer division, for example 45,700 ms shows
            // 45.
            mCodeBtn.setText(getResources().getString(R.string.register_sending_vercode_hint,
                    millisUntilFinished / 1000));

        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling on back stops later ticks from updating the button after the screen closes.
        countTimer.cancel();
        super.onBackPressed();
    }
}
