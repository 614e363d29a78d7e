/*
 * Covers four account flows against the test backend: quick register, finding a password,
 * registering with a company, and the two-step merchant register. Each flow obtains a verification
 * code through requestCode, which reads the code the backend issued for the phone. Input checks
 * are driven one field at a time, and each must fail with a snackbar before any request is made.
 * Success is judged by the next started activity and by backend state, the user row and
 * preferences. Two tests control timing closely. One lets the register reply through and then
 * stops the server so only the later company query fails. The other stubs a gallery result so a
 * photo upload can be matched byte for byte.
 */
package com.jalvemex.callshow.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.modules.index.NewRegisterActivity;
import com.jalvemex.callshow.ui.modules.index.RegisterActivity;
import com.jalvemex.callshow.ui.modules.index.RegisterNewFirstPartActivity;
import com.jalvemex.callshow.ui.modules.index.RegisterSecondPartActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.utils.PublicStaticData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick register, find password, register with company, merchant register. */
public class RegisterTest extends AccountTest {

    /**
     * Besides the sent toast, the code button must be disabled while its countdown runs. The
     * returned code is the one the backend holds for the phone.
     */
    private String requestCode(android.app.Activity a, int codeBtn, String phone) {
        click(a, codeBtn);
        waitToast("验证码已发送");
        assertFalse(a.findViewById(codeBtn).isEnabled());
        return backend.smsCode(phone);
    }

    @Test
    public void quickRegister_countdown_registerNew_storesEndTimesUnderPhone() {
        NewRegisterActivity a = start(NewRegisterActivity.class, null);
        type(a, R.id.register_new_activity_phone_edit, PHONE);
        String code = requestCode(a, R.id.register_new_activity_code_btn, PHONE);
        assertTrue(backend.calls.contains("/api/register/validate"));
        Button btn = a.findViewById(R.id.register_new_activity_code_btn);
        // After 2 s of a countdown from 60, the label reads 58 seconds, which the "5\d" pattern
        // accepts.
        idleFor(2000);
        assertTrue(btn.getText().toString().matches("5\\d秒后重新获取"));
        // A further minute is well past the countdown's end, so the button must be enabled again
        // with its re-get label.
        idleFor(60000);
        assertTrue(btn.isEnabled());
        assertEquals(str(R.string.register_re_get_verification_code), btn.getText().toString());
        type(a, R.id.register_new_activity_pass_edit, PASS);
        type(a, R.id.register_new_activity_pass_confirm_edit, PASS);
        type(a, R.id.register_new_activity_code_edit, code);
        click(a, R.id.register_new_activity_submit_btn);
        waitStarted(NewMainActivity.class);
        assertNotNull(backend.accounts.get(PHONE));
        assertEquals(PHONE, backend.sessions.get(PublicStaticData.id));
        assertEquals(PHONE, UserInfoDao.getInstance(app()).getLoginUserInfo().getUserName());
        long end = Long.parseLong(sp().getString(PHONE + "ENDTIME", "0"));
        // A new account's end time is checked to be 30 days from now, that is 30 × 86 400 000 = 2
        // 592 000 000 ms, within one minute of slack.
        assertTrue(Math.abs(end - System.currentTimeMillis() - 30 * 86400000L) < 60000);
        assertEquals(end + "", sp().getString(PHONE + "CARDENDTIME", null));
        assertNull(sp().getString("native_user_pass", null));
    }

    @Test
    public void quickRegister_inputChecks_andWrongCode() {
        NewRegisterActivity a = start(NewRegisterActivity.class, null);
        int submit = R.id.register_new_activity_submit_btn;
        type(a, R.id.register_new_activity_phone_edit, "123");
        click(a, submit);
        assertEquals(str(R.string.register_invalid_phonenumber), snackbar(a));
        type(a, R.id.register_new_activity_phone_edit, PHONE);
        click(a, submit);
        assertEquals(str(R.string.register_input_password), snackbar(a));
        type(a, R.id.register_new_activity_pass_edit, PASS);
        click(a, submit);
        assertEquals(str(R.string.register_input_password_again), snackbar(a));
        // The mismatched confirmation passes the empty check; the mismatch itself is reported only
        // after a code is present.
        type(a, R.id.register_new_activity_pass_confirm_edit, PASS + "x");
        click(a, submit);
        assertEquals(str(R.string.register_input_verification_code), snackbar(a));
        type(a, R.id.register_new_activity_code_edit, "12345x");
        click(a, submit);
        assertEquals(str(R.string.register_invalid_conflict_password), snackbar(a));
        // Every failure so far is local, so the backend has received no request.
        assertTrue(backend.calls.isEmpty());
        type(a, R.id.register_new_activity_pass_confirm_edit, PASS);
        // With the passwords matching, the request is sent, and the made-up code is refused by the
        // server, so no account is created.
        click(a, submit);
        waitToast("验证码错误");
        assertTrue(backend.accounts.isEmpty());
    }

    @Test
    public void codeRequest_networkError_unlocks() {
        NewRegisterActivity a = start(NewRegisterActivity.class, null);
        type(a, R.id.register_new_activity_phone_edit, PHONE);
        // With the server stopped before the request, the failure path must re-enable the code
        // button and the phone field.
        backend.stop();
        click(a, R.id.register_new_activity_code_btn);
        waitToast("发送失败");
        assertTrue(a.findViewById(R.id.register_new_activity_code_btn).isEnabled());
        assertTrue(a.findViewById(R.id.register_new_activity_phone_edit).isFocusable());
    }

    @Test
    public void findPassword_newPasswordLogsIn_oldNoLonger() {
        backend.addAccount(PHONE, PASS);
        // The intent action selects find-password mode, which the title then shows.
        RegisterActivity a = start(RegisterActivity.class, "com.callshow.action.find_password");
        assertEquals(str(R.string.find_password), ((android.widget.TextView) a.findViewById(R.id.title_bar_middle)).getText().toString());
        type(a, R.id.ll_et_username, PHONE);
        String code = requestCode(a, R.id.ll_btn_get_ver_code, PHONE);
        type(a, R.id.ll_et_password, "new12345");
        type(a, R.id.ll_et_password_confirm, "new12345");
        type(a, R.id.ll_et_verification_code, "bad");
        click(a, R.id.ll_btn_register);
        waitToast("验证码错误");
        // The register button is disabled while a request is in flight, so the retry waits for it
        // to come back.
        waitFor(() -> a.findViewById(R.id.ll_btn_register).isEnabled());
        type(a, R.id.ll_et_verification_code, code);
        click(a, R.id.ll_btn_register);
        waitToast("密码重置成功");
        assertTrue(a.isFinishing());

        // The reset must take effect on the server: the old password is refused and the new one
        // logs in.
        LoginActivity old = start(LoginActivity.class, null);
        type(old, R.id.et_username, PHONE);
        type(old, R.id.et_passwd, PASS);
        click(old, R.id.log_btn);
        waitToast("用户名或密码错误");
        type(old, R.id.et_passwd, "new12345");
        click(old, R.id.log_btn);
        waitStarted(NewMainActivity.class);
    }

    @Test
    public void registerWithCompany_queriesCompany_opensMain() {
        RegisterActivity a = start(RegisterActivity.class, "com.callshow.action.register");
        type(a, R.id.ll_et_username, PHONE);
        String code = requestCode(a, R.id.ll_btn_get_ver_code, PHONE);
        type(a, R.id.ll_et_password, PASS);
        type(a, R.id.ll_et_password_confirm, PASS);
        type(a, R.id.ll_et_verification_code, code);
        click(a, R.id.ll_btn_register);
        // With the code and passwords valid, the company name is the next required field.
        assertEquals("请输入公司名称", snackbar(a));
        type(a, R.id.ll_et_company, "沃秀科技");
        type(a, R.id.ll_et_tel, "02088886666");
        click(a, R.id.ll_btn_register);
        waitStarted(NewMainActivity.class);
        assertTrue(backend.calls.contains("/api/register/queryCompany"));
        assertEquals("沃秀科技", backend.accounts.get(PHONE).companyName);
        // The default SMS text combines the company name with the registering phone, not with the
        // office number entered.
        assertEquals("欢迎致电沃秀科技,联系电话：" + PHONE, sp().getString("SMS_TEXT", null));
        assertEquals(PHONE, UserInfoDao.getInstance(app()).getLoginUserInfo().getUserName());
    }

    /** Registered, then the company query meets a network error: the user is saved all the same. */
    @Test
    public void registerWithCompany_queryFails_savesUser_opensMain() throws Exception {
        RegisterActivity a = start(RegisterActivity.class, "com.callshow.action.register");
        type(a, R.id.ll_et_username, PHONE);
        String code = requestCode(a, R.id.ll_btn_get_ver_code, PHONE);
        for (int id : new int[]{R.id.ll_et_password, R.id.ll_et_password_confirm}) type(a, id, PASS);
        type(a, R.id.ll_et_verification_code, code);
        type(a, R.id.ll_et_company, "沃秀科技");
        type(a, R.id.ll_et_tel, "02088886666");
        click(a, R.id.ll_et_tel); // clears the click windows
        a.findViewById(R.id.ll_btn_register).performClick(); // no idle: the reply waits on the main looper
        // This polls for up to 500 × 20 ms, about 10 s, until the backend holds the new account.
        for (int i = 0; i < 500 && !backend.accounts.containsKey(PHONE); i++) Thread.sleep(20);
        Thread.sleep(1000); // the register reply is read before the server goes
        // Stopping the server here makes the company query after registration fail, while the
        // account already exists.
        backend.stop();
        waitStarted(NewMainActivity.class);
        assertEquals(PHONE, UserInfoDao.getInstance(app()).getLoginUserInfo().getUserName());
        assertFalse(PublicStaticData.id.isEmpty());
    }

    @Test
    public void merchantRegister_twoSteps() throws Exception {
        RegisterNewFirstPartActivity a = start(RegisterNewFirstPartActivity.class, null);
        // Region and category lists are fetched at start, and the selectors need them before they
        // can be filled.
        waitFor(() -> backend.calls.contains("/api/common/getAllRegion") && backend.calls.contains("/api/common/getAllCategory"));
        idleFor(100);
        type(a, R.id.ll_et_username, PHONE);
        String code = requestCode(a, R.id.ll_btn_get_ver_code, PHONE);
        type(a, R.id.ll_et_verification_code, code);
        type(a, R.id.ll_et_password, PASS);
        type(a, R.id.ll_et_password_confirm, PASS);
        type(a, R.id.ll_et_merchant_name, "沃秀商行");
        type(a, R.id.ll_et_contact_number, "02088886666");
        type(a, R.id.ll_et_merchant_address, "中山路1号");
        click(a, R.id.ll_btn_next);
        // Text fields alone are not enough: with no selector chosen, the next step is refused with
        // a toast.
        assertEquals(str(R.string.register_info_missing), toast());
        for (int id : new int[]{R.id.ll_spinner_province_selector, R.id.ll_spinner_city_selector,
                R.id.ll_spinner_county_selector, R.id.ll_spinner_industry_selector, R.id.ll_spinner_category_selector}) {
            click(a, id);
            // After each selector is opened, the activity's onClick is called with 0 while that
            // selector is active.
            a.onClick(0);
        }
        click(a, R.id.ll_btn_next);
        Intent step2 = waitStarted(RegisterSecondPartActivity.class);
        // The region code picked in step one travels to step two as an intent extra and is later
        // checked on the server record.
        assertNotNull(step2.getStringExtra("regionCode"));
        RegisterSecondPartActivity b = Robolectric.buildActivity(RegisterSecondPartActivity.class, step2).setup().get();
        type(b, R.id.ll_et_username, "张三");
        // the shop photo, picked from the gallery, goes as its own file part
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The file lives in the app's own files directory, so a file Uri to it can be returned as
        // the picked image.
        File f = new File(app().getFilesDir(), "shop.jpg");
        Files.write(f.toPath(), photo);
        click(b, R.id.ll_iv_photo);
        // The second dialog item starts a pick for result. Its recorded intent is answered with
        // RESULT_OK and the file's Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_lay_dialog_item2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(b).getNextStartedActivityForResult();
        shadowOf(b).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        click(b, R.id.ll_btn_register);
        waitStarted(NewMainActivity.class);
        String url = (String) backend.accounts.get(PHONE).details.get("image");
        // The stored image URL's last path segment names the upload, whose bytes must equal the
        // file written above.
        assertArrayEquals(photo, backend.uploads.get(url.substring(url.lastIndexOf('/') + 1)).data);
        assertEquals("沃秀商行", backend.accounts.get(PHONE).companyName);
        assertEquals(step2.getStringExtra("regionCode"), String.valueOf(backend.accounts.get(PHONE).details.get("regionCode")));
        assertNull(sp().getString("native_user_pass", null));
        assertEquals(PHONE, backend.sessions.get(PublicStaticData.id));
    }
}
