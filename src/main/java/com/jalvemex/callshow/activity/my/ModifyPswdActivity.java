/*
 * Changes the user's password. handleCommit validates the three fields, hashes the old and new
 * passwords with SHA-256, and puts both hashes in JSON. That JSON is AES-encrypted as "datas" and
 * posted with the session id. A status 0 reply marks the user logged out in memory and in
 * UserInfoDao, calls UIPublisher's finish and opens LoginActivity; status 3 opens LoginActivity
 * without changing the login status.
 */
package com.jalvemex.callshow.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.LoginActivity;
import com.jalvemex.callshow.base.BasicActivity;
import com.jalvemex.callshow.bean.HttpRespModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.UIPublisher;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;
import com.jalvemex.callshow.utils.encryption.SymmetricEncryption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改用户密码需要输入 ‘旧密码’和‘新密码’
 *
 */
@ContentView(R.layout.activity_modify_pswd)
public class ModifyPswdActivity extends BasicActivity {

	@ViewInject(R.id.ll_et_oldPswd)
	private EditText oldPswd;
	@ViewInject(R.id.ll_et_newPswd)
	private EditText newPswd;
	@ViewInject(R.id.ll_et_new_pswd_again)
	private EditText newPswdAgain;

	@ViewInject(R.id.ll_btn_commit)
	private Button commitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(R.string.modify_title);
	}

	@Event(R.id.ll_btn_commit)
	private void handleEvents(View view) {
		switch (view.getId()) {
		case R.id.ll_btn_commit:
			// 修改用户的密码
			handleCommit();
			break;
		default:
			break;
		}

	}

	private void handleCommit() {
		// Every field is trimmed, so leading and trailing spaces never become part of a password.
		String oldPswdString = oldPswd.getText().toString().trim();
		String newPswdString = newPswd.getText().toString().trim();
		String newPswdAgainString = newPswdAgain.getText().toString().trim();

		// Checks stop at the first failure, so one message shows at a time, in this order: empty
		// old, empty new, mismatch with the repeat, new equal to old, then
		// UtilBox.isStringFormatCorrect.
		if (TextUtils.isEmpty(oldPswdString)) {
			showSnackbar(R.string.old_password_Invalid);
			return;
		}

		if (TextUtils.isEmpty(newPswdString)) {
			showSnackbar(R.string.register_invalid_password);
			return;
		}

		if (!newPswdString.equals(newPswdAgainString)) {
			showSnackbar(R.string.register_invalid_conflict_password);
			return;
		}

		// Compares trimmed text, e.g. old "abc123" and new " abc123 " count as equal and are
		// rejected.
		if (oldPswdString.equals(newPswdString)) {
			showSnackbar(R.string.passwrord_old_new);
			return;
		}
		if (!UtilBox.isStringFormatCorrect(newPswdString)) {
			showSnackbar(R.string.register_invalid_password);
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// Both passwords go through the same SHA-256 hashing, so the server receives hashes
			// rather than the typed text.
			String resultOldPswd = EncrypteManager
					.getInsance(new HashEncryption("SHA-256")).encrypteContent(oldPswdString);
			String resultNewPswd = EncrypteManager
					.getInsance(new HashEncryption("SHA-256")).encrypteContent(newPswdString);
			jsonObject.put("oldPwd", resultOldPswd);
			jsonObject.put("newPwd", resultNewPswd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", userInfo.getSessionId());

		// The JSON holding both hashes is encrypted once more as a whole, and the session id stays
		// outside it in plain form.
		SymmetricEncryption symmetricEncrypte = new SymmetricEncryption(
				"AES");
		String resultPswdJson = symmetricEncrypte.encrypteContent(jsonObject
				.toString());
		params.put("datas", resultPswdJson);

		UtilBox.showPD(ModifyPswdActivity.this);
		HttpXUtils.postByMap("https://service.example/api/login/modifyPassword", params,
				new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.e("修改密码", ex.toString());
						showToast("操作失败，请检查网络连接");
					}

					@Override
					public void onFinished() {
						UtilBox.dismissPD();
					}

					@Override
					public void onSuccess(String response) {
						LogUtils.e("修改密码", response);
						HttpRespModel respModels = JSON.parseObject(response,
								HttpRespModel.class);
						// A reply that parses to null does nothing here; only onFinished's
						// dismissal runs.
						if (respModels != null) {
							showToast(respModels.getMsg().getDesc());
							if (respModels.getMsg().getStatus() == 0) {
								// Login status 0 is written to userInfo and then saved through
								// UserInfoDao, so the logged-out state is stored as well as held
								// in memory.
								userInfo.setLoginStatus(0);
								UserInfoDao.getInstance(mContext)
										.updateLoginStatus(userInfo);
								UIPublisher.getInstance().finish();
								Intent intent = new Intent(
										mContext,
										LoginActivity.class);
								// Both branches put this same action on the LoginActivity intent.
								intent.setAction("com.jalvemex.callshow.personal");
								startActivity(intent);
								finish();
							} else if (respModels.getMsg().getStatus() == 3) {
								Intent intent = new Intent(
										mContext,
										LoginActivity.class);
								intent.setAction("com.jalvemex.callshow.personal");
								startActivity(intent);
								finish();
							}
						}
					}
				});
	}
}
