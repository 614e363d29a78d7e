/*
 * Helpers shared by the account test classes, built on AppTest's backend, waitFor, idleFor and
 * expectExit. They start activities through Robolectric, seed a logged-in user row, type and
 * click, and read back toasts, snackbars and started activities. Two pieces of static state would
 * otherwise carry over between tests, and both are reset here. The snackbar singleton is dropped
 * before each test. The click-debounce timestamps are zeroed before each click. Tests read what
 * the app stored from the same "sms_config" preferences file that sp() opens.
 */
package com.jalvemex.callshow.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvemex.callshow.AppTest;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.ui.modules.base.listener.OnClickFastListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the start and account tests. */
public abstract class AccountTest extends AppTest {
    protected static final String PHONE = "13800000001";
    protected static final String PASS = "abc12345";

    /** A snackbar left "current" by an earlier test would keep new ones from showing. */
    @Before
    public void resetSnackbars() throws Exception {
        // Nulling the library's static singleton makes its next lookup build a fresh manager that
        // has no current snackbar.
        Field f = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences sp() {
        // This is the preference file the app writes its end times, short links, first-use flag
        // and remembered credentials to, so assertions read the same store.
        return app().getSharedPreferences("sms_config", Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T start(Class<T> c, String action) {
        Intent i = new Intent(app(), c);
        if (action != null) i.setAction(action);
        // setup() drives the activity through create, start and resume before it is returned, so
        // its views and listeners are ready for type() and click().
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** A row with login_status 1, as a login leaves it. */
    protected void loggedInRow(String phone, String session) {
        UserInfoModel m = new UserInfoModel();
        m.setUserName(phone);
        m.setPassword("x");
        m.setSessionId(session);
        m.setLoginStatus(1);
        // The row holds a placeholder password; only the user name, session and login status 1
        // matter to the start and logout flows.
        UserInfoDao.getInstance(app()).insertOrUpdate(m);
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, clearing the double-click windows of OnClickFastListener (900 ms) and xUtils @Event (300 ms) first. */
    protected void click(Activity a, int id) {
        try {
            // Both fields are static, hence set(null). A click that lands within 900 ms or 300 ms
            // of the last stored time would be dropped, so zeroing them makes every test click
            // count as the first.
            for (Class<?> c : new Class<?>[]{OnClickFastListener.class,
                    Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")}) {
                Field f = c.getDeclaredField("lastClickTime");
                f.setAccessible(true);
                f.setLong(null, 0L);
            }
        } catch (Exception e) {
            // A renamed or missing field fails the test at once instead of letting clicks be
            // silently swallowed.
            throw new RuntimeException(e);
        }
        a.findViewById(id).performClick();
        // A short looper advance lets work posted by the click handler run before the caller
        // asserts.
        idleFor(10);
    }

    protected String toast() {
        // Returns null when no toast has been shown since the shadow was reset, so callers can
        // compare directly.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** waitFor while also moving the looper clock on (for postDelayed steps). */
    protected void waitClock(java.util.function.BooleanSupplier c) {
        // Each check first advances the looper by 100 ms, so delayed steps progress even if the
        // condition never changes on its own.
        waitFor(() -> {
            idleFor(100);
            return c.getAsBoolean();
        });
    }

    protected void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits until an activity of class c is started (by an activity or the application). */
    protected Intent waitStarted(Class<?> c) {
        // The one-element array lets the lambda keep the match across waitFor retries. Once it is
        // set, the loop stops draining.
        final Intent[] got = {null};
        waitFor(() -> {
            Intent i;
            // Started intents are consumed as they are read, so any earlier non-matching starts
            // are discarded and can no longer be seen by later checks.
            while (got[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    protected String snackbar(Activity a) {
        idleFor(10);
        // The search starts at the decor view, because a snackbar may attach above the content
        // view.
        TextView tv = find(a.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return tv == null ? null : tv.getText().toString();
    }

    private TextView find(View v, int id) {
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are walked last to first, so when more than one snackbar text exists, the
            // most recently added, topmost one is returned.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                TextView t = find(g.getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected String str(int id) {
        return app().getString(id);
    }
}
