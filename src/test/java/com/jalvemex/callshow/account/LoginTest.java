/*
 * These tests drive LoginActivity end to end against the test backend. They check what a
 * successful login leaves behind: the user row, the shared session id, the end-time preferences,
 * the config service start and the main screen. One test runs the started config service by hand
 * and checks that the SMS editor then inserts both refreshed links. The failure cases check that
 * local input and network checks stop before any backend call, and that a server refusal shows the
 * server's text and stores nothing. Remembered credentials are checked as prefills only.
 */
package com.jalvemex.callshow.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;
import com.jalvemex.callshow.utils.PublicStaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
public class LoginTest extends AccountTest {

    /**
     * Fills both fields and taps login. The result is left for each test to wait on, because
     * success and failure arrive asynchronously.
     */
    private LoginActivity login(String phone, String pass) {
        LoginActivity a = start(LoginActivity.class, null);
        type(a, R.id.et_username, phone);
        type(a, R.id.et_passwd, pass);
        click(a, R.id.log_btn);
        return a;
    }

    @Test
    public void success_storesUserEndTimesSession_startsConfig_opensMain() {
        backend.addAccount(PHONE, PASS);
        login(PHONE, PASS);
        waitStarted(NewMainActivity.class);
        UserInfoModel u = UserInfoDao.getInstance(app()).getLoginUserInfo();
        assertEquals(PHONE, u.getUserName());
        // The session id the backend issued is kept both in the database row and in the static
        // PublicStaticData.id, and both must agree with the backend's session map.
        assertEquals(PublicStaticData.id, u.getSessionId());
        assertEquals(PHONE, backend.sessions.get(PublicStaticData.id));
        // End times are stored as decimal strings under the phone number plus a suffix; for
        // example, the key for this phone would be "13800000001ENDTIME".
        assertEquals(backend.accounts.get(PHONE).endTime + "", sp().getString(PHONE + "ENDTIME", null));
        assertEquals(backend.accounts.get(PHONE).cardEndTime + "", sp().getString(PHONE + "CARDENDTIME", null));
        // Robolectric only records started services, so this reads the intent the login issued
        // rather than a running service.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals("com.callshow.action.get_user_config", service.getAction());
        assertTrue(PublicStaticData.isLogin);
        assertNull(sp().getString("native_user_pass", null)); // no clear-text password kept
    }

    /** get_user_config after a log-in refills the links that the log-in cleared: the SMS editor adds them again. */
    @Test
    public void freshLogin_refillsTheSmsCardAndWebLinks() {
        backend.addAccount(PHONE, PASS);
        Backend.Account acc = backend.accounts.get(PHONE);
        acc.companyName = "沃秀科技";
        acc.companyPhone = "0755-1234";
        JSONObject card = new JSONObject();
        card.put("username", "张三");
        card.put("link", "https://app.example/c/" + acc.id);
        // Only the card link is seeded on the backend; the web link asserted later comes from the
        // account's company data.
        backend.cards.put(PHONE, card);
        login(PHONE, PASS);
        waitStarted(NewMainActivity.class);
        // The recorded config intent is fed to a manually built service, because a recorded start
        // does not run onStartCommand on its own.
        Robolectric.buildService(CallShowService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // Both short links must be non-empty before the editor opens, since the editor reads them
        // when a type is chosen.
        waitFor(() -> !sp().getString("CARD_SHORT", "").isEmpty() && !sp().getString("WEB_SHORT", "").isEmpty());

        EditSMSActivity e = Robolectric.buildActivity(EditSMSActivity.class).setup().visible().get();
        View page = e.getSupportFragmentManager().getFragments().get(0).getView();
        TextView text = page.findViewById(R.id.ll_et_smsContent);
        // Choosing the card type rewrites the message body, so it must now contain the seeded card
        // link.
        page.findViewById(R.id.sms_type_card_lay).performClick();
        assertTrue(text.getText().toString().contains("更多详情请访问https://app.example/c/" + acc.id));
        page.findViewById(R.id.sms_type_web_lay).performClick();
        // The web link is expected under the company path with the same account id, although only
        // the card link was put on the backend.
        assertTrue(text.getText().toString().contains("更多详情请访问https://app.example/company/" + acc.id));
    }

    @Test
    public void wrongPassword_showsServerDesc() {
        backend.addAccount(PHONE, PASS);
        LoginActivity a = login(PHONE, "wrong999");
        waitToast("用户名或密码错误");
        // A refused login leaves the session id as the empty string, not null, and writes no login
        // row.
        assertEquals("", PublicStaticData.id);
        assertNull(UserInfoDao.getInstance(app()).getLoginUserInfo());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void emptyFields_toast() {
        login(PHONE, "");
        assertEquals(str(R.string.login_name_or_pswd_empty), toast());
        // The empty-field check is local: no request may reach the backend.
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void noNetwork_toast() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check fail before any request is
        // sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(PHONE, PASS);
        assertEquals(str(R.string.network_not_available), toast());
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void rememberedNameAndPassword_prefilled() {
        // commit() writes synchronously, so the values are in place before the activity reads them
        // in onCreate.
        sp().edit().putString("native_user_name", PHONE).putString("native_user_pass", PASS).commit();
        LoginActivity a = start(LoginActivity.class, null);
        assertEquals(PHONE, ((EditText) a.findViewById(R.id.et_username)).getText().toString());
        assertEquals(PASS, ((EditText) a.findViewById(R.id.et_passwd)).getText().toString());
    }
}
