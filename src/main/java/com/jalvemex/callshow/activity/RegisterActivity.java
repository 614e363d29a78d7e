/*
 * Drives one screen that either registers a new account or resets a forgotten password, chosen
 * from the launching intent's action. The phone number first goes to a verification-code request,
 * and a successful reply starts a 60-second countdown on the code button. The submit button
 * validates the fields, hashes the password with SHA-256 and posts an AES-encrypted JSON payload
 * as a single "datas" parameter. In register mode a successful reply resets the SMS settings in
 * the "sms_config" preferences, then a company query writes the SMS text, stores the user with the
 * session id and opens MainActivity. Reset mode simply closes the screen on success.
 */
package com.jalvemex.callshow.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.bean.HttpRespModel;
import com.jalvemex.callshow.bean.HttpRespSession;
import com.jalvemex.callshow.bean.MainResultBean;
import com.jalvemex.callshow.bean.MyCompanyBean;
import com.jalvemex.callshow.bean.UserInfoModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.NetworkUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends BaseActivity {

    /**
     * Mode values for currentMode. When the intent action is missing or unrecognised, currentMode
     * stays 0 and matches neither mode: onCreate leaves the layout as it is, requestVerCode sends
     * smsType "2", and submit takes the find-password branch.
     */
    private final int REGISTER_MODE = 2;
    private final int FIND_PASSWORD_MODE = 3;
    private int currentMode;

    /**
     * 60000 ms in 1000 ms steps gives the code button about sixty one-second countdown updates.
     */
    private static final int TOTAL_TIME = 60000;
    private static final int TIME_INTERVAL = 1000;
    /**
     * Status a register reply carries on success; handleRegister and getCompany both compare the
     * reply's msg status against it.
     */
    private static final int REGISTER_SUCCESS = 0;
    /**
     * Created in onCreate, started only after a code request succeeds, and cancelled in
     * onBackPressed.
     */
    private MyCountDownTimer countTimer;

    @ViewInject(R.id.ll_et_username)
    private EditText mUserName;
    @ViewInject(R.id.ll_et_password)
    private EditText mPassword;
    @ViewInject(R.id.ll_et_password_confirm)
    private EditText mPswdConfirm;
    @ViewInject(R.id.ll_et_verification_code)
    private EditText mVerCode;
    @ViewInject(R.id.ll_btn_get_ver_code)
    private Button mVerBtn;
    @ViewInject(R.id.ll_btn_register)
    private Button mRegBtn;
    @ViewInject(R.id.ll_et_company)
    private EditText mCompany;
    @ViewInject(R.id.ll_et_tel)
    private EditText mTel;

    /**
     * One map is reused by every POST. Each path clears it before filling it, so "smsType" from a
     * code request is never sent alongside "datas".
     */
    Map<String, Object> requestParams = new HashMap<>();

    private String mAccount;
    private String mPasswd;
    private String mPasswdConfirm;
    private String verCode;
    private String mCompanyText;
    private String mTelText;

    /**
     * The register reply is kept as a field because getCompany's callbacks read its session id and
     * status after handleRegister has returned.
     */
    protected HttpRespSession respModel;
    private SharedPreferences mSP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_register);
        // Binds the @ViewInject fields and the @Event handler; it must run before any of those
        // fields are touched below.
        org.xutils.x.view().inject(this);
        // The same preferences file that WelcomeActivity writes is_first_use into; handleRegister
        // and getCompany reset and fill its SMS keys.
        mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.callshow.action.register"))
                currentMode = REGISTER_MODE;
            else if (action.equals("com.callshow.action.find_password"))
                currentMode = FIND_PASSWORD_MODE;
        }
        countTimer = new MyCountDownTimer(TOTAL_TIME, TIME_INTERVAL);
        // Register mode shows the company and contact-phone fields; the reset mode hides them
        // because its payload does not use them.
        if (currentMode == REGISTER_MODE) {   //注册
            mTitleTxt.setText(R.string.register_button_regist);
            mRegBtn.setText(R.string.register_button_regist);
            mCompany.setVisibility(View.VISIBLE);
            mTel.setVisibility(View.VISIBLE);
        } else if (currentMode == FIND_PASSWORD_MODE) { //找回密码
            mTitleTxt.setText(R.string.find_password);
            mRegBtn.setText(R.string.activity_text_submit);
            mCompany.setVisibility(View.GONE);
            mTel.setVisibility(View.GONE);
        }
    }

    /**
     * xUtils routes clicks on the back, get-code and submit buttons to this method, which switches
     * on the view id.
     */
    @Event({R.id.ll_btn_get_ver_code, R.id.ll_btn_register, R.id.bt_back})
    private void handleViewInvent(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;

            case R.id.ll_btn_get_ver_code:

                String phoneNumber = mUserName.getText().toString().trim();
                if (!PhoneNumberChecker.isPhoneNumber(phoneNumber)) {
                    showSnackbar(R.string.register_invalid_phonenumber);
                    return;
                }

                // The phone field and the code button stay locked while the request runs, so the
                // number that receives the code cannot change before submit. A failure reply or an
                // error unlocks them; after a success, only the timer's onFinish re-enables the
                // button.
                mUserName.setFocusable(false);
                mUserName.setFocusableInTouchMode(false);
                mVerBtn.setEnabled(false);

                requestVerCode();

                break;

            case R.id.ll_btn_register:
                checkInputContent();
                break;
        }
    }

    /**
     * Sends the phone number with smsType "1" in register mode and "2" in any other mode.
     */
    private void requestVerCode() {

        if (requestParams.size() > 0)
            requestParams.clear();
        requestParams.put("telphone", mUserName.getText().toString().trim());
        if (currentMode == REGISTER_MODE) {
            requestParams.put("smsType", "1");
        } else {
            requestParams.put("smsType", "2");
        }
        UtilBox.showPD(this);
        HttpXUtils.postByMap("https://app.example/api/register/validate", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    MainResultBean bean = JSON.parseObject(result, MainResultBean
                            .class);
                    // Status 0 means the code was sent: the countdown starts and the controls stay
                    // locked. Any other status shows the server's description and unlocks them.
                    if (bean.getMsg().getStatus() == 0) {
                        showToast(bean.getMsg().getDesc());
                        countTimer.start();
                    } else {
                        showToast(bean.getMsg().getDesc());
                        mUserName.setFocusable(true);
                        mUserName.setFocusableInTouchMode(true);
                        mVerBtn.setEnabled(true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("发送失败");
                mUserName.setFocusable(true);
                mUserName.setFocusableInTouchMode(true);
                mVerBtn.setEnabled(true);
            }

            @Override
            public void onFinished() {
                // Dismissing here covers the success and error paths alike.
                UtilBox.dismissPD();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Checks run in a fixed order: phone format, non-empty password, password format, matching
     * confirmation, non-empty code, then network. The first failure shows a snackbar and returns
     * before the button is disabled. The company and phone checks come after the button is
     * disabled, so those branches re-enable it themselves.
     */
    private void checkInputContent() {
        mAccount = getTrimString(mUserName);
        mCompanyText = getTrimString(mCompany);
        mTelText = getTrimString(mTel);
        mAccount = getTrimString(mUserName);
        mPasswd = getTrimString(mPassword);
        mPasswdConfirm = getTrimString(mPswdConfirm);
        verCode = mVerCode.getText().toString().trim();
        if (!PhoneNumberChecker.isPhoneNumber(mAccount)) {
            showSnackbar(R.string.register_invalid_phonenumber);
            return;
        }
        if (TextUtils.isEmpty(mPasswd)) {
            showSnackbar(R.string.register_invalid_empty_password);
            return;
        }
        if (!UtilBox.isStringFormatCorrect(mPasswd)) {
            showSnackbar(R.string.register_invalid_password);
            return;
        }
        if (!mPasswd.equals(mPasswdConfirm)) {
            showSnackbar(R.string.register_invalid_conflict_password);
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            showSnackbar(R.string.register_invalid_verification_code);
            return;
        }
        if (!NetworkUtils.isConnected(mContext)) {
            showSnackbar(R.string.network_not_available);
            return;
        }
        mRegBtn.setEnabled(false);
        if (requestParams.size() > 0)
            requestParams.clear();
        // The hash is taken from the confirmation text, which equals mPasswd here because the two
        // were compared above. The same hash is sent to the server and later stored locally by
        // saveUserInfo.
        String encryptedPassword = EncrypteManager.getInsance(new HashEncryption("SHA-256")).encrypteContent(mPasswdConfirm);
        if (currentMode == REGISTER_MODE) {   //注册
            if (TextUtils.isEmpty(mCompanyText)) {
                showSnackbar("请输入公司名称");
                mRegBtn.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(mTelText)) {
                showSnackbar("请输入联系电话");
                mRegBtn.setEnabled(true);
                return;
            }
            handleRegister(encryptedPassword, mCompanyText, mTelText);
        } else { //找回密码
            handleFindPswd(encryptedPassword);
        }
    }

    /**
     * Sends the phone number, password hash and verification code as one AES-encrypted "datas"
     * value. Status 0 closes the screen; any other status re-enables the submit button so the user
     * can try again.
     */
    private void handleFindPswd(String encryptedPassword) {
        JSONObject object = new JSONObject();
        try {
            object.put("telphone", mAccount);
            object.put("password", encryptedPassword);
            object.put("validateNum", verCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encrype = AESUtils.encrypteContent(object.toString());
        requestParams.put("datas", encrype);
        UtilBox.showPD(this);
        HttpXUtils.postByMap("https://app.example/api/register/findPassword", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpRespModel httpRespModel = JSON.parseObject(result, HttpRespModel.class);
                if (httpRespModel != null) {
                    showToast(httpRespModel.getMsg().getDesc());
                    if (httpRespModel.getMsg().getStatus() == 0) {
                        finish();
                    } else {
                        mRegBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error path re-enables the button and onFinished closes the progress dialog.
                mRegBtn.setEnabled(true);
                showToast(R.string.network_not_available);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }
        });
    }

    /**
     * Register payload: account phone, password hash, company name, contact phone, the device's
     * IMSI and IMEI, openService "1" and the verification code, all JSON-encoded and then
     * AES-encrypted into "datas".
     */
    private void handleRegister(final String encryptedPassword, String companyText,
                                String telText) {
        JSONObject object = new JSONObject();
        try {
            object.put("telphone", mAccount);
            object.put("password", encryptedPassword);
            object.put("companyName", companyText);
            object.put("phone", telText);
            object.put("imsi", UtilBox.getIMSI(mContext));
            object.put("imei", UtilBox.getIMEI(mContext));
            object.put("openService", "1");
            object.put("code", verCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encrype = AESUtils.encrypteContent(object.toString());
        requestParams.put("datas", encrype);
        UtilBox.showPD(this);
        HttpXUtils.postByMap("https://app.example/api/register2/register", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Stored in the field so the company query can use its session id and status.
                respModel = JSON.parseObject(result, HttpRespSession.class);
                if (respModel != null) {
                    showToast(respModel.getMsg().getDesc());
                    if (respModel.getMsg().getStatus() == REGISTER_SUCCESS) {
                        // On success, the SMS and MMS sending switches are set to false and the
                        // two frequency values to -1 before the company query runs.
                        mSP.edit().putBoolean("untoken_send", false).commit();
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
                        // The hash is passed on so it can be stored with the user once the company
                        // query is done.
                        getCompany(encryptedPassword);
                    } else {
                        // This onFinished leaves the progress dialog open, so the failure branch
                        // must close it here.
                        mRegBtn.setEnabled(true);
                        UtilBox.dismissPD();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRegBtn.setEnabled(true);
                UtilBox.dismissPD();
                showToast(R.string.network_not_available);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // The progress dialog is left open here so it spans the company query, whose
            // onFinished dismisses it; the failure branches dismiss it themselves.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills the inherited userInfo model, creating it when null, with the account, password hash,
     * login status 1 and the reply's session id, then persists it through
     * UserInfoDao.insertOrUpdate.
     */
    private void saveUserInfo(String encryptedPassword, HttpRespSession respModel) {
        if (userInfo == null) {
            userInfo = new UserInfoModel();
        }
        userInfo.setUserName(mAccount);
        userInfo.setPassword(encryptedPassword);
        userInfo.setLoginStatus(1);
        userInfo.setSessionId(respModel.getData().getSessionId());
        UserInfoDao.getInstance(mContext).insertOrUpdate(userInfo);
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops onTick and onFinish from updating the button after the user leaves the
        // screen with the back key.
        countTimer.cancel();
        super.onBackPressed();
    }

    /**
     * An inner class, so its callbacks can reach mVerBtn directly.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the full 60 s the button is enabled again and relabelled so the user can
            // request a fresh code.
            mVerBtn.setEnabled(true);
            mVerBtn.setText(R.string.register_re_get_verification_code);
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public void onTick(long millisUntilFinished) {
            // The remaining seconds fill the format string; for example, 59000 ms left shows 59.
            mVerBtn.setText(getResources().getString(R.string
                    .register_sending_vercode_hint, millisUntilFinished / 1000));
        }
    }


    /**
     * Issues a GET with the session id from the register reply. With status 0, the SMS_TEXT
     * template is built from the company name and telephone, the four card and web short keys are
     * blanked, the user is saved and MainActivity opens. onFinished then performs that same save
     * and navigation whenever the activity is not finishing.
     */
    private void getCompany(final String encryptedPassword) {
        RequestParams params = new RequestParams("https://app.example/api/register/queryCompany");
        params.addParameter("sessionId", respModel
                .getData().getSessionId());
        x.http().get(params, new Callback
                .CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("onSuccess", result);
                try {
                    MyCompanyBean bean = JSON.parseObject(result, MyCompanyBean
                            .class);
                    if (bean.getMsg().getStatus() == 0) {
                        // For company "Acme" and telephone "123", the saved text becomes
                        // "欢迎致电Acme,联系电话：123".
                        mSP.edit().putString("SMS_TEXT", "欢迎致电" +
                                bean.getData().getMember().getCompanyName() + "," + "联系电话：" + bean.getData().getMember().getTelphone()).commit();
                        mSP.edit().putString("CARD_SHORT", "").commit();
                        mSP.edit().putString("CARD_SHORT_ID", "").commit();
                        mSP.edit().putString("WEB_SHORT", "").commit();
                        mSP.edit().putString("WEB_SHORT_ID", "").commit();
                        showToast(respModel.getMsg().getDesc());
                        // getCompany is only reached after a successful register reply, so this
                        // check holds on that path.
                        if (respModel.getMsg().getStatus() == REGISTER_SUCCESS) {
                            saveUserInfo(encryptedPassword, respModel);
                            // Publishes the session id through PublicStaticData.id for code
                            // outside this screen.
                            PublicStaticData.id = respModel.getData().getSessionId();
                            startActivityWithFinish(MainActivity.class);
                        }
                        mRegBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("onError", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
                // The account is registered whatever the query gave: a user it did not save (an
                // error, another status, unreadable data) is saved now and the main screen opens.
                if (!isFinishing()) {
                    saveUserInfo(encryptedPassword, respModel);
                    PublicStaticData.id = respModel.getData().getSessionId();
                    startActivityWithFinish(MainActivity.class);
                }
            }
        });
    }

}
