/*
 * Runs two flows on one screen, chosen by the intent action: registering a new phone-number
 * account, or resetting a forgotten password. The user first asks for an SMS verification code
 * through requestVerCode, which locks the number field and starts a countdown on success. The
 * submit button then runs checkInputContent, which validates the fields, hashes the password with
 * SHA-256 and passes it to handleFindPswd or handleRegister. Both submissions wrap a JSON body
 * with AESUtils.encrypteContent and send it as the one "datas" parameter of the shared
 * requestParams map. After a successful registration the SMS settings in the "sms_config"
 * preferences are reset, and getCompany then looks up the company, saves the user and opens the
 * main screen.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.model.HttpRespSession;
import com.jalvemex.callshow.model.MainResultBean;
import com.jalvemex.callshow.model.MyCompanyBean;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.NetworkUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;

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

    private final int REGISTER_MODE = 2; //注册
    private final int FIND_PASSWORD_MODE = 3; //忘记密码
    /**
     * Stays 0 when the intent action is empty or unknown; then neither branch of onCreate's setup
     * runs, and later branches treat the screen as find-password, since they test only for
     * REGISTER_MODE.
     */
    private int currentMode; //当前模式
    /**
     * Status value meaning success in the server replies checked here: the code request, the
     * password reset and the registration.
     */
    private final static int REGISTER_SUCCESS = 0; //注册成功
    @ViewInject(R.id.ll_et_username)
    private MaterialEditText mUserName; //用户名
    @ViewInject(R.id.ll_et_company)
    private MaterialEditText mCompany; //公司名称
    @ViewInject(R.id.ll_et_tel)
    private MaterialEditText mTel; //联系电话
    @ViewInject(R.id.ll_et_password)
    private MaterialEditText mPassword; //登录密码
    @ViewInject(R.id.ll_et_password_confirm)
    private MaterialEditText mPswdConfirm; //密码确认
    @ViewInject(R.id.ll_et_verification_code)
    private MaterialEditText mVerCode; //验证码内容
    @ViewInject(R.id.ll_btn_get_ver_code)
    private Button mVerBtn; //获取验证码按钮
    @ViewInject(R.id.ll_btn_register)
    private Button mRegBtn; //确认注册\编辑按钮

    /**
     * Created once in onCreate and restarted by each successful code request; it re-enables the
     * code button when it runs out.
     */
    private MyCountDownTimer countTimer;
    /**
     * Trimmed input taken by checkInputContent; the request builders read mAccount and verCode
     * from these fields rather than from the views, so they send exactly the values that passed
     * validation.
     */
    private String verCode, mAccount, mCompanyText, mTelText, mPasswd, mPasswdConfirm;
    /**
     * Set by the registration callback and read later by getCompany and saveUserInfo, which expect
     * it to hold the session data of a successful registration.
     */
    protected HttpRespSession respModel;//发送注册返回的json
    /**
     * 60000 ms in 1000 ms steps gives a one-minute countdown with one button-text update per
     * second.
     */
    private static final int TOTAL_TIME = 60000; //总的验证码发送总计时时间
    private static final int TIME_INTERVAL = 1000; //验证码发送间隔
    private SharedPreferences mSP;
    /**
     * One map reused by every request; each caller clears it before filling it, so keys from the
     * code request (telphone, smsType) never reach the later "datas"-only submissions.
     */
    Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_register);
        x.view().inject(this);
        // Same preferences file that a successful registration resets and that getCompany fills
        // with the default SMS text.
        mSP = getSharedPreferences("sms_config", Context.MODE_PRIVATE);
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.callshow.action.register")) {//注册
                currentMode = REGISTER_MODE;
            } else if (action.equals("com.callshow.action.find_password")) {//忘记密码
                currentMode = FIND_PASSWORD_MODE;
            }
        }
        countTimer = new MyCountDownTimer(TOTAL_TIME, TIME_INTERVAL);
        // The company and contact-phone fields exist only in register mode; in find-password mode
        // they are hidden and never checked.
        if (currentMode == REGISTER_MODE) {
            mTitleTxt.setText(R.string.register_button_regist);
            mRegBtn.setText(R.string.register_button_regist);
            mCompany.setVisibility(View.VISIBLE);
            mTel.setVisibility(View.VISIBLE);
        } else if (currentMode == FIND_PASSWORD_MODE) {
            mTitleTxt.setText(R.string.find_password);
            mRegBtn.setText(R.string.activity_text_submit);
            mCompany.setVisibility(View.GONE);
            mTel.setVisibility(View.GONE);
        }
    }

    /**
     * xUtils binds this one handler to the three view ids after x.view().inject has run in
     * onCreate.
     */
    @Event(value = {R.id.bt_back, R.id.ll_btn_get_ver_code, R.id.ll_btn_register})
    private void handleViewInvent(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.ll_btn_register: //注册或确认更改
                checkInputContent();
                break;
            case R.id.ll_btn_get_ver_code:
                // The number is validated before anything is locked, so an invalid number only
                // shows a snackbar and leaves the field editable.
                if (!PhoneNumberChecker.isPhoneNumber(mUserName.getText().toString().trim())) {
                    showSnackbar(R.string.register_invalid_phonenumber);
                } else {
                    // Locks the number so the code is requested for the same number that is later
                    // submitted; each failure path in requestVerCode unlocks it again, while on
                    // success the timer's onFinish re-enables only the button, not the field.
                    mUserName.setFocusable(false);
                    mUserName.setFocusableInTouchMode(false);
                    mVerBtn.setEnabled(false);
                    requestVerCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerCode() {
        if (requestParams.size() > 0) {
            requestParams.clear();
        }
        requestParams.put("telphone", mUserName.getText().toString().trim()); //电话号码
        // Any mode other than REGISTER_MODE, including the unset mode 0, asks for a
        // password-recovery code (type 2).
        if (currentMode == REGISTER_MODE) {
            requestParams.put("smsType", "1"); //短信类型 1：注册 2：找回密码
        } else {
            requestParams.put("smsType", "2"); //短信类型 1：注册 2：找回密码
        }
        // The dialog shown here is dismissed in onFinished, which runs after success, error or
        // cancellation alike.
        SystemUtils.showPD(this);
        HttpXUtils.postByMap("https://service.example/api/register/validate", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    MainResultBean mainResult = JSON.parseObject(result, MainResultBean.class);
                    // On status 0 the button stays disabled and the countdown takes over until its
                    // onFinish; any other status restores the field and button at once.
                    if (mainResult.getMsg().getStatus() == REGISTER_SUCCESS) {
                        showToast(mainResult.getMsg().getDesc());
                        countTimer.start(); //启动定时
                    } else {
                        showToast(mainResult.getMsg().getDesc());
                        mUserName.setFocusable(true);
                        mUserName.setFocusableInTouchMode(true);
                        mVerBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    mUserName.setFocusable(true);
                    mUserName.setFocusableInTouchMode(true);
                    mVerBtn.setEnabled(true);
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();

            }
        });
    }

    /**
     * 检验输入内容是否正确
     */
    private void checkInputContent() {
        mAccount = getTrimString(mUserName);
        mCompanyText = getTrimString(mCompany);
        mTelText = getTrimString(mTel);
        mAccount = getTrimString(mUserName);
        mPasswd = getTrimString(mPassword);
        mPasswdConfirm = getTrimString(mPswdConfirm);
        verCode = mVerCode.getText().toString().trim();
        // Checks run in a fixed order (number, empty password, password format, match, code,
        // network), and only the first failure is shown; nothing is sent until all pass.
        if (!PhoneNumberChecker.isPhoneNumber(mAccount)) { //手机号码非法
            showSnackbar(R.string.register_invalid_phonenumber);
        } else if (TextUtils.isEmpty(mPasswd)) { //密码为空
            showSnackbar(R.string.register_invalid_empty_password);
        } else if (!SystemUtils.isStringFormatCorrect(mPasswd)) { //密码格式错误
            showSnackbar(R.string.register_invalid_password);
        } else if (!mPasswd.equals(mPasswdConfirm)) {
            showSnackbar(R.string.register_invalid_conflict_password);
        } else if (TextUtils.isEmpty(verCode)) {
            showSnackbar(R.string.register_invalid_verification_code);
        } else if (!NetworkUtils.isConnected(mContext)) {
            showSnackbar(R.string.network_not_available);
        } else {
            // The button is disabled before the register-only checks, so each of those failure
            // branches below must re-enable it itself.
            mRegBtn.setEnabled(false);
            if (requestParams.size() > 0) {
                requestParams.clear();
            }
            // Hashing mPasswdConfirm gives the same result as mPasswd, because the equals check
            // above has already passed.
            String encryptedPswd = EncrypteManager.getInsance(new HashEncryption("SHA-256")).encrypteContent(mPasswdConfirm); //密码加密
            if (currentMode == REGISTER_MODE) { //进入注册模式
                if (TextUtils.isEmpty(mCompanyText)) {
                    showSnackbar("请输入公司名称");
                    mRegBtn.setEnabled(true);
                } else if (TextUtils.isEmpty(mTelText)) {
                    showSnackbar("请输入联系电话");
                    mRegBtn.setEnabled(true);
                } else {
                    handleRegister(encryptedPswd, mCompanyText, mTelText);
                }
            } else { //找回密码模式
                handleFindPswd(encryptedPswd);
            }
        }
    }

    /**
     * Sends the number, the hashed new password and the code under the key validateNum; status 0
     * closes the screen, and any other status re-enables the submit button so the user can try
     * again.
     */
    private void handleFindPswd(String encryptedPswd) {
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mAccount);
            json.put("password", encryptedPswd);
            json.put("validateNum", verCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestParams.put("datas", AESUtils.encrypteContent(json.toString()));
        SystemUtils.showPD(this);
        HttpXUtils.postByMap("https://service.example/api/register/findPassword", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
                if (model != null) {
                    showToast(model.getMsg().getDesc());
                    // The server's description is shown before either branch, so the user sees its
                    // message on success and on failure.
                    if (model.getMsg().getStatus() == REGISTER_SUCCESS) {
                        finish();
                    } else {
                        mRegBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRegBtn.setEnabled(true);
                showToast(R.string.network_not_available);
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

    /**
     * Unlike the password reset, this sends the code under the key "code" and also adds company,
     * contact phone, device identifiers and openService "1". Its onFinished leaves the progress
     * dialog open, so on success it stays visible through getCompany, while the failure branches
     * dismiss it themselves.
     */
    private void handleRegister(final String encryptedPswd, String companyText, String telText) {
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mAccount);
            json.put("password", encryptedPswd);
            json.put("companyName", companyText);
            json.put("phone", telText);
            json.put("imsi", SystemUtils.getIMSI(mContext));
            json.put("imei", SystemUtils.getIMEI(mContext));
            json.put("openService", "1");
            json.put("code", verCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("datas", AESUtils.encrypteContent(json.toString()));
        SystemUtils.showPD(this);
        HttpXUtils.postByMap("https://service.example/api/register2/register", requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                respModel = JSON.parseObject(result, HttpRespSession.class);
                if (respModel != null) {
                    showToast(respModel.getMsg().getDesc());
                    if (respModel.getMsg().getStatus() == REGISTER_SUCCESS) { //注册成功
                        // Each setting is written with its own edit and synchronous commit, so all
                        // are stored before getCompany starts; flags become false and both
                        // frequencies -1.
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
                        // The hash is passed along so that saveUserInfo can store it once the
                        // company query is done.
                        getCompany(encryptedPswd);
                    } else {
                        mRegBtn.setEnabled(true);
                        SystemUtils.dismissPD();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRegBtn.setEnabled(true);
                SystemUtils.dismissPD();
                showToast(R.string.network_not_available);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * userInfo is not declared in this class; when it is null a new model is made, then it is
     * filled with the account, the password hash, login status 1 and the registration session id,
     * and written through insertOrUpdate.
     */
    private void saveUserInfo(String encryptedPswd, HttpRespSession respModel) {
        if (userInfo == null) {
            userInfo = new UserInfoModel();
        }
        userInfo.setUserName(mAccount);
        userInfo.setPassword(encryptedPswd);
        userInfo.setLoginStatus(1);
        userInfo.setSessionId(respModel.getData().getSessionId());
        UserInfoDao.getInstance(mContext).insertOrUpdate(userInfo);
    }

    @Override
    public void onBackPressed() {
        // Cancelling here stops further onTick and onFinish calls touching the button once the
        // user leaves with the system back key.
        countTimer.cancel();
        super.onBackPressed();
    }

    /**
     * Inner class so its callbacks can reach mVerBtn; it only updates the code button and does not
     * touch the number field.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mVerBtn.setEnabled(true);
            mVerBtn.setText(R.string.register_re_get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is cut down to whole seconds, so 42500 ms left shows 42 in the
            // hint.
            mVerBtn.setText(getResources().getString(R.string.register_sending_vercode_hint, millisUntilFinished / 1000));
        }
    }

    /**
     * Queries the registered company using the session id from the registration response. It
     * builds the default SMS text from the company's name and phone, then saves the user and opens
     * the main screen; a failed query still saves the user and opens it.
     */
    private void getCompany(final String encryptedPswd) {
        // respModel is read here because getCompany is only called from the status-0 branch of the
        // registration callback, where respModel was just set.
        RequestParams params = new RequestParams("https://service.example/api/register/queryCompany");
        params.addParameter("sessionId", respModel.getData().getSessionId());
        // This request goes straight through x.http() as a GET with the session id, not through
        // HttpXUtils.postByMap like the other three.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure here is only logged; onFinished still saves the registered user.
                LogUtils.d("onError", ex.toString());
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened in handleRegister, which stayed open through the
                // registration success path.
                SystemUtils.dismissPD();
                // The account is registered whatever the query gave: a user it did not save (an
                // error, another status, unreadable data) is saved now and the main screen opens.
                if (!isFinishing()) {
                    saveUserInfo(encryptedPswd, respModel);
                    PublicStaticData.id = respModel.getData().getSessionId();
                    startActivityWithFinish(NewMainActivity.class);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("onSuccess", result);
                try {
                    MyCompanyBean companyResult = JSON.parseObject(result, MyCompanyBean.class);
                    // The default SMS text joins the company name and phone: company "Acme" with
                    // phone "123" gives "欢迎致电Acme,联系电话：123"; the four card and web keys are then
                    // set to empty strings.
                    if (companyResult.getMsg().getStatus() == 0) {
                        mSP.edit().putString("SMS_TEXT",
                                "欢迎致电" + companyResult.getData().getMember().getCompanyName()
                                        + ",联系电话：" + companyResult.getData().getMember().getTelphone()).commit();
                        mSP.edit().putString("CARD_SHORT", "").commit();
                        mSP.edit().putString("CARD_SHORT_ID", "").commit();
                        mSP.edit().putString("WEB_SHORT", "").commit();
                        mSP.edit().putString("WEB_SHORT_ID", "").commit();

                        showToast(respModel.getMsg().getDesc());
                        // getCompany is only reached after a status-0 registration, so this branch
                        // normally runs and saves the user before onFinished.
                        if (respModel.getMsg().getStatus() == REGISTER_SUCCESS) { //注册成功
                            saveUserInfo(encryptedPswd, respModel);
                            PublicStaticData.id = respModel.getData().getSessionId();
                            startActivityWithFinish(NewMainActivity.class); //跳转到主界面
                        }
                        mRegBtn.setEnabled(true);
                    }
                } catch (Exception e) {

                }


            }
        });
    }
}
