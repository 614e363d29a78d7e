/*
 * Exercises the program start from LoadingActivity. It first checks the version against the
 * backend. When the versions match, it asks for permissions on a first run, or routes a saved
 * session through quick login. A higher server version shows an update dialog whose cancel exits.
 * Failures fall back to the main screen with no session, or to login with one. Other tests cover
 * the welcome pager handing over to the main screen with its protocol dialog, and main-screen
 * entries that ask for login. Many waits use waitClock because these steps are posted with delays.
 */
package com.jalvemex.callshow.account;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.index.LoadingActivity;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.modules.index.WelcomeActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.ui.modules.sms.SMSSettingActivity;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program start. */
public class StartTest extends AccountTest {

    /**
     * Only a dialog that is still showing counts, so one already dismissed by an earlier step
     * reads as none.
     */
    private Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The stand-in answers the installed version unless a test raises it. */
    @Before
    public void currentVersion() {
        backend.setVersionCode(SystemUtils.getMyAppVersionCode(app()));
    }

    @Test
    public void firstRun_currentVersion_askPermissions_thenWelcome() {
        LoadingActivity a = start(LoadingActivity.class, null);
        waitFor(() -> backend.calls.contains("/api/version/getVersion"));
        // The permission request comes after a delay, so the clock is advanced until one is
        // recorded.
        waitClock(() -> shadowOf(a).getLastRequestedPermission() != null);
        // No update dialog appears when the versions match.
        assertEquals(null, shownDialog());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The first-run request asks for five permissions, with external storage first.
        assertEquals(5, asked.length);
        int[] granted = new int[5]; // PERMISSION_GRANTED is 0
        // The request code 1 is passed back as the result's code.
        a.onRequestPermissionsResult(1, asked, granted);
        waitStarted(WelcomeActivity.class);
        LoadingActivity b = start(LoadingActivity.class, null);
        b.onRequestPermissionsResult(1, new String[0], new int[0]); // a cancelled prompt has empty results
        waitStarted(WelcomeActivity.class);
    }

    @Test
    public void higherVersion_showsUpdateDialog_quitExits() {
        // One above the installed version code is enough to trigger the update prompt.
        backend.setVersionCode(SystemUtils.getMyAppVersionCode(app()) + 1);
        start(LoadingActivity.class, null);
        waitFor(() -> shownDialog() != null);
        Dialog d = shownDialog();
        assertEquals(str(R.string.alert_check_title), dialogText(d, R.id.dialog_title));
        assertEquals(str(R.string.new_version_hint), dialogText(d, R.id.dialog_content));
        // While the prompt is up, the start flow goes no further.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        expectExit(() -> d.findViewById(R.id.dialog_btn_cancle).performClick());
    }

    @Test
    public void welcome_takePart_endsFirstUse_opensMainWithProtocol() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        View btn = w.findViewById(R.id.ll_btn_take_part);
        // The take-part button stays hidden on the first page and appears once the pager reaches
        // page index 1.
        assertEquals(View.GONE, btn.getVisibility());
        ((ViewPager) w.findViewById(R.id.welcome_viewPager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        assertFalse(sp().getBoolean("is_first_use", true));
        assertTrue(w.isFinishing());
        // The recorded main intent is built into a real activity so its protocol dialog can
        // appear.
        Robolectric.buildActivity(NewMainActivity.class, waitStarted(NewMainActivity.class)).setup();
        // The protocol dialog is delayed; advancing 1100 ms lets it show.
        idleFor(1100);
        assertNotNull(shownDialog());
        // The dialog body is the HTML resource rendered to plain text, so both sides go through
        // Html.fromHtml.
        assertEquals(Html.fromHtml(str(R.string.Protocol_content)).toString(), dialogText(shownDialog(), R.id.dialog_content));
    }

    @Test
    public void loggedIn_quickLogin_storesEndTimes_opensMain() {
        // Clearing the first-use flag skips permissions and the welcome pager, so the logged-in
        // row decides the route.
        sp().edit().putBoolean("is_first_use", false).commit();
        String session = backend.addAccount(PHONE, PASS);
        loggedInRow(PHONE, session);
        start(LoadingActivity.class, null);
        waitClock(() -> backend.calls.contains("/api/login/quick"));
        waitStarted(NewMainActivity.class);
        assertTrue(backend.calls.contains("/api/login/quick"));
        assertEquals(session, PublicStaticData.id);
        assertEquals(backend.accounts.get(PHONE).endTime + "", sp().getString(PHONE + "ENDTIME", null));
        assertEquals(backend.accounts.get(PHONE).cardEndTime + "", sp().getString(PHONE + "CARDENDTIME", null));
    }

    @Test
    public void unknownSession_opensLogin() {
        sp().edit().putBoolean("is_first_use", false).commit();
        // The backend does not know this session, so quick login is refused, the static id is
        // emptied and login opens.
        loggedInRow(PHONE, "no-such-session");
        start(LoadingActivity.class, null);
        waitClock(() -> backend.calls.contains("/api/login/quick"));
        waitStarted(LoginActivity.class);
        assertEquals("", PublicStaticData.id);
    }

    @Test
    public void backendUnreachable_toastThenLoginFlow() {
        sp().edit().putBoolean("is_first_use", false).commit();
        // Without a logged-in row, an unreachable version check still ends on the main screen
        // after its toast.
        backend.stop();
        start(LoadingActivity.class, null);
        waitClock(() -> "获取版本信息失败，请稍后重试！".equals(toast()));
        waitStarted(NewMainActivity.class);
    }

    @Test
    public void loggedIn_backendUnreachable_opensLogin() {
        sp().edit().putBoolean("is_first_use", false).commit();
        loggedInRow(PHONE, "some-session");
        PublicStaticData.id = "some-session";
        backend.stop();
        start(LoadingActivity.class, null);
        // Peeking does not consume the intent, so waitStarted can still find LoginActivity among
        // the recorded starts.
        waitClock(() -> shadowOf(app()).peekNextStartedActivity() != null);
        waitStarted(LoginActivity.class);
        assertEquals("", PublicStaticData.id);
    }

    @Test
    public void mainEntries_smsFree_cardAndCenterAskLogin() {
        PublicStaticData.id = "";
        // The protocol result flag is set before start.
        sp().edit().putBoolean("protocl_result", true).commit();
        NewMainActivity m = start(NewMainActivity.class, null);
        // The SMS entry opens without a session.
        m.findViewById(R.id.main_activity_sms_lay).performClick();
        waitStarted(SMSSettingActivity.class);
        // The card and centre entries each show a login prompt first. Only tapping its text starts
        // login, and that also dismisses the prompt.
        for (int id : new int[]{R.id.main_activity_card_lay, R.id.main_activity_center_lay}) {
            m.findViewById(id).performClick();
            Dialog d = shownDialog();
            assertNotNull(d);
            assertNotNull(d.findViewById(R.id.ask_login_dialog_tv));
            assertEquals(null, shadowOf(app()).getNextStartedActivity());
            d.findViewById(R.id.ask_login_dialog_tv).performClick();
            waitStarted(LoginActivity.class);
            assertFalse(d.isShowing());
        }
    }
}
