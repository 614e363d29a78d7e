/*
 * Covers three features against the Backend: a password change (success, wrong old password,
 * unknown session, new equal to old), the protocol screen in its agreement, privacy and about
 * modes, and the crash handler in the foreground, on OutOfMemoryError and in the background.
 */
package com.jalvemex.callshow.account;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.ui.modules.base.CrashHandler;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.base.ProtocolActivity;
import com.jalvemex.callshow.ui.modules.index.LoadingActivity;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.modules.personal.ModifyPswdActivity;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, protocol pages, crash log. */
public class AccountMiscTest extends AccountTest {

    /**
     * Logs in PHONE with the session, enters the old password and the new one twice, then presses
     * commit; the activity comes back for checks.
     */
    private ModifyPswdActivity modify(String session, String oldPw, String newPw) {
        loggedInRow(PHONE, session);
        ModifyPswdActivity a = start(ModifyPswdActivity.class, null);
        type(a, R.id.ll_et_oldPswd, oldPw);
        type(a, R.id.ll_et_newPswd, newPw);
        type(a, R.id.ll_et_new_pswd_again, newPw);
        click(a, R.id.ll_btn_commit);
        return a;
    }

    @Test
    public void changePassword_logsOut_opensLogin() {
        String session = backend.addAccount(PHONE, PASS);
        modify(session, PASS, "new12345");
        waitStarted(LoginActivity.class);
        // The backend should hold the SHA-256 hex of the new password; equalsIgnoreCase accepts
        // either hex letter case.
        String sha = EncrypteManager.getInsance(new HashEncryption("SHA-256")).encrypteContent("new12345");
        assertTrue(sha.equalsIgnoreCase(backend.accounts.get(PHONE).password));
        // A successful change also clears the locally stored login.
        assertNull(UserInfoDao.getInstance(app()).getLoginUserInfo());
    }

    @Test
    public void changePassword_wrongOld_showsDesc() {
        String session = backend.addAccount(PHONE, PASS);
        ModifyPswdActivity a = modify(session, "other999", "new12345");
        // The backend's rejection of the old password appears as a toast, and the screen stays
        // open.
        waitToast("原密码错误");
        assertTrue(!a.isFinishing());
    }

    @Test
    public void changePassword_sessionUnknown_opensLogin() {
        backend.addAccount(PHONE, PASS);
        // The account exists, but the session "gone" was never issued, so the app must send the
        // user to login.
        modify("gone", PASS, "new12345");
        waitStarted(LoginActivity.class);
    }

    @Test
    public void changePassword_sameAsOld_snackbar() {
        // No account is needed: equal passwords are refused locally, so a snackbar appears and
        // backend.calls stays empty.
        ModifyPswdActivity a = modify("s", PASS, PASS);
        assertEquals(str(R.string.passwrord_old_new), snackbar(a));
        assertTrue(backend.calls.isEmpty());
    }

    /**
     * Checks the title and which of the text and image views is shown for the given action.
     */
    private ProtocolActivity protocol(String action, int title, int visibleId, int goneId) {
        ProtocolActivity a = start(ProtocolActivity.class, action);
        assertEquals(str(title), ((TextView) a.findViewById(R.id.title_bar_middle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(visibleId).getVisibility());
        assertEquals(View.GONE, a.findViewById(goneId).getVisibility());
        return a;
    }

    @Test
    public void protocolPrivacyAbout() {
        ProtocolActivity a = protocol(Definition.S_ACTION_READ_PROTOCOL, R.string.user_permission_protocol,
                R.id.protocol_content, R.id.protocol_content_iv);
        // Only a phrase from each document's heading is checked, not its full text.
        assertTrue(((TextView) a.findViewById(R.id.protocol_content)).getText().toString().contains("用户协议"));
        a = protocol(Definition.S_ACTION_READ_PRIVACY, R.string.callshow_privacy_protocol,
                R.id.protocol_content, R.id.protocol_content_iv);
        assertTrue(((TextView) a.findViewById(R.id.protocol_content)).getText().toString().contains("隐私政策"));
        // The about mode shows the image and hides the text, the reverse of the two documents.
        a = protocol(Definition.S_ACTION_ABOUT_APP, R.string.about_callshow, R.id.protocol_content_iv, R.id.protocol_content);
        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }

    private File[] crashFiles() {
        // listFiles returns null while the folder does not exist, which becomes an empty array.
        File[] f = new File(Definition.S_CRASH_LOG_PATH).listFiles();
        return f == null ? new File[0] : f;
    }

    @Test
    public void crash_writesJsonLog_restartsLoadingInFront() throws Exception {
        // Old logs are removed so that exactly one new file can be counted.
        for (File f : crashFiles()) f.delete();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        start(LoginActivity.class, null);
        // Cleared so that wasKilled reflects only this crash.
        ShadowProcess.clearKilledProcesses();
        // Called directly on the test thread; nothing is actually thrown.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, crashFiles().length);
        // One JSON object, holding the stack text under mCrashInfo and device details under
        // mDeviceInfo.
        JSONObject log = JSON.parseObject(new String(Files.readAllBytes(crashFiles()[0].toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(log.getString("mCrashInfo").contains("IllegalStateException: boom"));
        assertEquals(android.os.Build.VERSION.SDK_INT, log.getJSONObject("mDeviceInfo").getIntValue("deviceSDK"));
        Intent restart = waitStarted(LoadingActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void crash_outOfMemory_endsProcessWithoutRestart() {
        ShadowProcess.clearKilledProcesses();
        // The process must die without any screen being started; the log count is not checked
        // here.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new OutOfMemoryError());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void crash_inBackground_logsAndExits() {
        for (File f : crashFiles()) f.delete();
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list leaves no app process in the foreground, the case this test
        // covers.
        shadowOf(am).setProcesses(new ArrayList<>());
        // The handler must write its log and call System.exit, which expectExit stops and asserts.
        expectExit(() -> CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new RuntimeException("late")));
        assertEquals(1, crashFiles().length);
        // No restart is attempted while the app is in the background.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
