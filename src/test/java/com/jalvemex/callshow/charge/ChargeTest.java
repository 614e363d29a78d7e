/*
 * A base class of helpers shared by the charge tests. login() leaves the state a real login would:
 * a backend account, a user_info row holding its session, cached names and end times, and
 * PublicStaticData.id. chargeCenter() opens the charge centre and waits until its packages and end
 * time have arrived. pay() drives the pay dialog, and alipayAnswers() injects a pay result into
 * the screen's handler. click() spaces clicks out and runs the main looper, so subclasses use it
 * for every xUtils-bound view.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.jalvemex.callshow.AppTest;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.view.dialog.ChargeDialog;
import com.jalvemex.callshow.utils.PublicStaticData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the charge tests: a logged-in user, the charge centre with its packages loaded, paying through the dialog. */
abstract class ChargeTest extends AppTest {
    /**
     * PHONE serves as the account name, the user_info user name and the prefix of the sms_config
     * keys.
     */
    static final String PHONE = "13800138000";
    String session;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences sp(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The state LoginActivity leaves: a user_info row with login_status 1, the names and end times in sms_config, PublicStaticData.id. */
    void login() {
        // The session id the backend returns is stored in user_info. Clearing backend.sessions
        // later makes this stored session refused.
        session = backend.addAccount(PHONE, "abc123");
        UserInfoModel u = new UserInfoModel();
        u.setUserName(PHONE);
        u.setPassword("x");
        u.setSessionId(session);
        u.setLoginStatus(1);
        UserInfoDao.getInstance(app()).insertOrUpdate(u);
        Backend.Account a = account();
        // commit() writes synchronously, so activities built right after login() read these
        // values.
        sp("sms_config").edit().putString("native_user_name", PHONE).putString(PHONE + "ENDTIME", a.endTime + "")
                .putString(PHONE + "CARDENDTIME", a.cardEndTime + "").commit();
        PublicStaticData.id = "1";
    }

    Backend.Account account() {
        return backend.accounts.get(PHONE);
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    List<Backend.Order> orders() {
        return new ArrayList<>(backend.orders.values());
    }

    /** The charge centre once getListNew and login/endTime have answered. */
    ChargeCenterActivity chargeCenter() {
        ChargeCenterActivity a = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
        GridView sms = a.findViewById(R.id.charge_center_activity_sms_gv);
        // Both conditions are needed because packages and the end time arrive by separate
        // requests. The final 100 ms of idling lets the end-time answer render.
        waitFor(() -> sms.getAdapter().getCount() > 0 && backend.calls.contains("/api/login/endTime"));
        idleFor(100);
        return a;
    }

    /** bt_charge, the pay way in the dialog, then the dialog's pay button. */
    static ChargeDialog pay(ChargeCenterActivity a, int wayId) {
        click(a.findViewById(R.id.bt_charge));
        idleFor(100);
        // The dialog is looked up by its fragment tag "TAG".
        ChargeDialog d = (ChargeDialog) a.getSupportFragmentManager().findFragmentByTag("TAG");
        // Passing 0 only opens the dialog. Any other id picks that pay way, checks that the pay
        // button is then enabled, presses it and idles so the order request can start.
        if (wayId != 0) {
            d.getView().findViewById(wayId).performClick();
            assertTrue(d.getView().findViewById(R.id.btn_charge).isEnabled());
            d.getView().findViewById(R.id.btn_charge).performClick();
            idleFor(100);
        }
        return d;
    }

    /** What the pay SDK hands the screen's handler (what=1) from its worker thread. */
    static void alipayAnswers(ChargeCenterActivity a, String status, String result) throws Exception {
        // The handler is private, so it is reached by reflection. The message carries what=1 and a
        // map with resultStatus, result and an empty memo.
        Field f = ChargeCenterActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", "");
        Message m = new Message();
        m.what = 1;
        m.obj = map;
        ((Handler) f.get(a)).sendMessage(m);
    }

    /** xUtils drops a click that follows another within 300 ms (@Event handlers). */
    static void click(View v) {
        try {
            // 310 ms leaves a 10 ms margin over that window. An interrupt is turned into a test
            // failure rather than ignored.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        // Idling the main looper runs everything the click posted, so assertions see its effects
        // at once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
