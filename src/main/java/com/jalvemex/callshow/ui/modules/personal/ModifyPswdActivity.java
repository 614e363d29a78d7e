/*
 * Lets a logged-in user change their password. The commit button checks the three fields in a
 * fixed order, hashes the old and new passwords with SHA-256, and posts them as AES-encrypted JSON
 * together with the session id. On status 0 the user is marked logged out through UserInfoDao,
 * UIPublisher's finish is called, and LoginActivity is opened. Status 3 also opens the login
 * screen but leaves the stored login status unchanged.
 */
package com.jalvemex.callshow.ui.modules.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;
import com.jalvemex.callshow.utils.encryption.SymmetricEncryption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_pswd)
public class ModifyPswdActivity extends BasicActivity{

    @ViewInject(R.id.ll_et_oldPswd) private MaterialEditText oldPswd;
    @ViewInject(R.id.ll_et_newPswd) private MaterialEditText newPswd;
    @ViewInject(R.id.ll_et_new_pswd_again) private MaterialEditText newPswdAgain;
    @ViewInject(R.id.ll_btn_commit) private Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitleBar(R.string.modify_title);
    }

    @Event({R.id.ll_btn_commit})
    private void handleEvents(View v) {

        switch (v.getId()) {
            case R.id.ll_btn_commit:
                handleCommit();
                break;
            default:
                break;
        }
    }

    private void handleCommit() {

        // Trimming means that surrounding spaces neither count toward emptiness nor go into the
        // hash.
        String oldPasswrord = oldPswd.getText().toString().trim();
        String newPasswrord = newPswd.getText().toString().trim();
        String newPasswrordAgain = newPswdAgain.getText().toString().trim();

        // Only the first failing rule is reported: old "a", new "a" and repeat "a" pass the empty
        // and match checks, then stop at the same-as-old check. The format check comes last.
        if (TextUtils.isEmpty(oldPasswrord)) {
            showSnackbar(R.string.old_password_Invalid);
        } else if (TextUtils.isEmpty(newPasswrord)){
            showSnackbar(R.string.register_invalid_password);
        } else if (!newPasswrord.equals(newPasswrordAgain)) {
            showSnackbar(R.string.register_invalid_conflict_password);
        } else if (oldPasswrord.equals(newPasswrord)) {
            showSnackbar(R.string.passwrord_old_new);
        } else if (! SystemUtils.isStringFormatCorrect(newPasswrord)) {
            showSnackbar(R.string.register_invalid_password);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Both passwords are hashed before going into the JSON, so the plain text is never
                // sent; the same algorithm is used for each.
                jsonObject.put("oldPwd", EncrypteManager.getInsance(new HashEncryption("SHA-256")).encrypteContent(oldPasswrord));
                jsonObject.put("newPwd", EncrypteManager.getInsance(new HashEncryption("SHA-256")).encrypteContent(newPasswrord));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Map<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("sessionId", userInfo.getSessionId());
            // The whole JSON with both hashes is then AES-encrypted and sent as the single "datas"
            // parameter.
            requestParams.put("datas", new SymmetricEncryption("AES").encrypteContent(jsonObject.toString()));
            SystemUtils.showPD(this);
            HttpXUtils.postByMap("https://app.example/api/login/modifyPassword", requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    LogUtils.e("修改密码", result);
                    HttpRespModel httpRespModel = JSON.parseObject(result, HttpRespModel.class);
                    // Guards against a null parse result; any status other than 0 or 3 shows the
                    // server's message and keeps the screen open.
                    if (httpRespModel != null) {
                        showToast(httpRespModel.getMsg().getDesc());
                        if (httpRespModel.getMsg().getStatus() == 0) {
                            // 把状态修改为未登录,转到登录界面
                            userInfo.setLoginStatus(0);
                            UserInfoDao.getInstance(mContext).updateLoginStatus(userInfo);
                            UIPublisher.getInstance().finish();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // Tags the intent with the personal action string before opening the
                            // login screen.
                            intent.setAction("com.jalvemex.callshow.personal");
                            startActivity(intent);
                            // 结束此界面
                            finish();
                        } else if (httpRespModel.getMsg().getStatus() == 3) {
                            // 转到登录界面
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setAction("com.jalvemex.callshow.personal");
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    // Errors are only logged, with no message to the user; onFinished still closes
                    // the progress dialog.
                    LogUtils.e("修改密码", ex.toString());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    SystemUtils.dismissPD();
                }
            });
        }
    }
}
