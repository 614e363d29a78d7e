/*
 * Login screen that checks the typed phone and password, hashes the password with SHA-256, wraps
 * both in an AES-encrypted JSON payload and sends it through AppLoginTask. On a status-0 response
 * it stores the account's expiry times in the sms_config preferences and writes the session into
 * the user database and PublicStaticData. It then asks CallShowService to fetch the user
 * configuration and opens the main screen. The same preferences file is shared with the
 * registration screen and keeps the remembered user name. A global-layout listener scrolls the
 * form so the login button stays above the soft keyboard.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.Tasks.AppLoginTask;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.HttpRespSession;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.base.listener.OnClickFastListener;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.utils.NetworkUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 功能：登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Root of the form; controlKeyboardLayout scrolls this view when the keyboard opens or closes.
     */
    @ViewInject(R.id.ll_sv_root_view)
    private LinearLayout mScrollView;

    @ViewInject(R.id.log_btn)
    private Button mLoginBtn;

    @ViewInject(R.id.et_username)
    private AppCompatEditText mUserName;

    @ViewInject(R.id.et_passwd)
    private AppCompatEditText mPasswd;

    @ViewInject(R.id.ll_find_password)
    private TextView findPswd;

    @ViewInject(R.id.ll_iv_app_logo)
    private ImageView appLogo;

    @ViewInject(R.id.login_free_look_tv)
    private TextView FreeLook;

    /**
     * Holds the remembered user name and the per-account expiry keys, and is shared with the
     * registration screen.
     */
    private SharedPreferences mSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be opened before initView, which reads the remembered user name from it.
        mSP = this.getSharedPreferences("sms_config", MODE_PRIVATE);

        initView();
        mLoginBtn.setOnClickListener(new OnClickFastListener() {
            @Override
            public void onFastClick(View v) {
                // The short-code and web entries are blanked before every attempt, even one that
                // validation later rejects.
                mSP.edit().putString("CARD_SHORT", "").putString("CARD_SHORT_ID", "")
                        .putString("WEB_SHORT", "").putString("WEB_SHORT_ID", "").commit();
                handleLogin();
            }
        });
    }

    /**
     * 标题栏右按钮点击
     */
    @Override
    protected void onTextBtnClick() {
        // Right title-bar button; initView labels it as the register entry.
        Intent registerIntent = new Intent(mContext, NewRegisterActivity.class);
        startActivity(registerIntent);
    }

    /**
     * 执行登录操作
     */
    protected void handleLogin() {
        // account and phone are read from the same field, so they hold the same trimmed text;
        // phone is used to build the per-account preference keys.
        String account = getTrimString(mUserName);
        String password = getTrimString(mPasswd);
        String phone = getTrimString(mUserName);
        // The name is remembered before validation, so even an empty or failed attempt overwrites
        // the saved name.
        mSP.edit().putString("native_user_name", phone).commit();
        // 密码不以明文保存：清除旧版本留下的密码，下次启动由会话快速登录
        mSP.edit().remove("native_user_pass").commit();
        // Both values are already trimmed, so whitespace-only input is rejected here without any
        // network call.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(R.string.login_name_or_pswd_empty);
            return;
        } else {
            if (!NetworkUtils.isConnected(mContext)) {
                showToast(R.string.network_not_available);
                return;
            } else {
                //Sha256加密密码
                String encryptedPswd =
                        EncrypteManager.getInsance(new HashEncryption("SHA-256"))
                                .encrypteContent(password);

                // The JSON carries the hash, not the typed password; a JSONException is only
                // logged, and the payload is sent without the missing field.
                Map<String, Object> requestParams = new HashMap<>();
                JSONObject json = new JSONObject();
                try {
                    json.put("telphone", account);
                    json.put("password", encryptedPswd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole JSON string is AES-encrypted and sent as the single "datas" parameter;
                // the hash is also passed on so it can be stored with the user record.
                requestParams.put("datas", AESUtils.encrypteContent(json.toString()));
                login(requestParams, encryptedPswd, phone);
            }
        }
    }

    /**
     * Builds an anonymous AppLoginTask whose callbacks decide the outcome, and
     * login(requestParams) on it starts the request; Password and Phone are final so the callbacks
     * can capture them.
     */
    private void login(Map<String, Object> requestParams, final String Password, final String Phone) {

         new AppLoginTask(mContext) {
            @Override
            public void handleLoginSuccess(HttpRespSession result) {
                 // Status 0 means success; any other status shows the server's description and
                 // clears the session id.
                 if (result.getMsg().getStatus() == 0) {
                     showToast(R.string.login_success);

                     //保存到期时间
                     mSP.edit().putString(Phone + "ENDTIME",
                             result.getData().getEndTime() + "").commit();
                     // Expiry values are stored as strings under the phone plus a suffix, so phone
                     // 123 gets 123ENDTIME and 123CARDENDTIME; registration writes the same keys.
                     mSP.edit().putString(Phone + "CARDENDTIME",
                             result.getData().getCardEndTime() + "").commit();
                     //保存用户信息
                     saveLoginInfo(Password, Phone, result);

                     // Started only after saveLoginInfo has put the session into the database and
                     // PublicStaticData.id.
                     Intent serviceIntent = new Intent(mContext, CallShowService.class);
                     serviceIntent.setAction("com.callshow.action.get_user_config");
                     startService(serviceIntent);

                     // Other screens read this static flag to know a login has happened.
                     PublicStaticData.isLogin = true;
                     startActivityWithFinish(NewMainActivity.class);
                    } else {
                    showToast(result.getMsg().getDesc() + "");
                     PublicStaticData.id = "";
                    }
                }

            // Reuses the userInfo object visible in this scope, creating one when it is null; it
            // stores the SHA-256 hash as the password, login status 1 and role 0, then
            // insertOrUpdate writes the record.
            private void saveLoginInfo(String Password, String Phone, HttpRespSession result) {
                if (null == userInfo) {
                    userInfo = new UserInfoModel();
                }
                userInfo.setUserName(Phone);
                userInfo.setLoginStatus(1);
                userInfo.setSessionId(result.getData().getSessionId());
                userInfo.setPassword(Password);
                PublicStaticData.id = result.getData().getSessionId();
                userInfo.setRole(0);
                UserInfoDao.getInstance(mContext).insertOrUpdate(userInfo);
            }

            @Override
            public void handleLoginFailure(HttpRespSession result) {
                 // A rejected login clears the shared session id so no earlier session stays in
                 // use.
                 PublicStaticData.id = "";
            }

            // Request errors are ignored here and no message is shown.
            @Override
            public void handleError() {

            }

        }.login(requestParams);
    }

    @Event(value = {R.id.ll_find_password, R.id.login_free_look_tv})
    private void handleViewEnvent(View v) {
        switch (v.getId()) {
            case R.id.ll_find_password://找回密码
                Intent findPswdIntent = new Intent(mContext, RegisterActivity.class);
                findPswdIntent.setAction("com.callshow.action.find_password");
                startActivity(findPswdIntent);
                break;
            // The trial entry opens the main screen without logging in and records is_first_try as
            // true.
            case R.id.login_free_look_tv://免费试用
                Intent intent = new Intent(mContext, NewMainActivity.class);
                startActivity(intent);
                mSP.edit().putBoolean("is_first_try", true).commit();
            default:
                break;
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        setTitleBarWithTxtBtn(R.string.login_btn_login, R.string.user_register);
        // The back button is hidden, and the right text button leads to registration through
        // onTextBtnClick.
        mBackBtn.setVisibility(View.GONE);
        textBtn.setText(R.string.user_register);
        //移动edittxt和button
        controlKeyboardLayout(mScrollView, mLoginBtn);
        //初始化默认账户密码
        if (!TextUtils.isEmpty(mSP.getString("native_user_name", ""))) {
            mUserName.setText(mSP.getString("native_user_name", ""));
        }
        // Prefilled only when a saved value exists; handleLogin removes this key on every attempt,
        // so after any attempt the field stays empty.
        if (!TextUtils.isEmpty(mSP.getString("native_user_pass", ""))) {
            mPasswd.setText(mSP.getString("native_user_pass", ""));
        }
    }

    /**
     * 监听软键盘
     *
     * @param root        ScrollView,LinearLayout,RelativeLayout都可以...当键盘弹起时onGlobalLayout就会被调用
     * @param scrollToView 这个参数就是你想滚动到的那个位置
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener stays registered for the activity's lifetime and runs on every layout pass,
        // not only when the keyboard changes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        // 若不可视区域高度大于200，则键盘显示
                        if (rootInvisibleHeight > 200) {
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标，location[0]为x坐标，location[1]为y坐标
                            scrollToView.getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域的底部
                            int srollHeight = (location[1] + scrollToView.getHeight())
                                    - rect.bottom;
                            // Example: visible bottom 1000, button top 900 and height 150 give 50,
                            // so the root scrolls up 50 px and the button's bottom meets the
                            // keyboard edge. On the next pass the button sits at 850, the result
                            // is 0, and the scroll is left as it is.
                            if (srollHeight != 0) {
                                root.scrollTo(0, srollHeight);
                            }
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }
}
