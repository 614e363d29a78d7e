/*
 * Base class for the SMS tests, built on AppTest's backend and wait helpers. Before each test it
 * empties the static contacts rows, registers the Contacts provider under the contacts authority,
 * installs a fake isms binder and clears PublicStaticData.id, so every test starts logged out with
 * an empty address book. login() creates the account on the backend and mirrors a logged-in
 * device: a UserInfoDao row, the session in PublicStaticData.id, and native_user_name in
 * sms_config. The remaining helpers read the local stranger dao, the latest dialog, the next
 * started intents and list rows.
 */
package com.jalvemex.callshow.sms;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.view.View;
import android.widget.ListView;

import com.jalvemex.callshow.AppTest;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.utils.PublicStaticData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import com.android.internal.telephony.ISms;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the SMS tests: a logged-in user, the sms_config preferences, a contacts provider, dialogs and list rows. */
public abstract class SmsTest extends AppTest {
    /**
     * PHONE is both the account's user name and the per-user key or key prefix in sms_config, for
     * example PHONE + "ENDTIME".
     */
    protected static final String PHONE = "13800000001";
    protected String session;

    @Before
    public void setUpSmsTest() {
        // rows is static and outlives each test, so it is cleared before the provider is
        // registered.
        Contacts.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        smsService();
        // id is static and carries over between tests; clearing it keeps a test that skips login()
        // logged out.
        PublicStaticData.id = "";
    }

    /** The platform SMS service SmsManager.divideMessage asks for the subscription (absent under Robolectric). */
    protected static void smsService() {
        // The proxy answers every ISms call: asBinder returns a new Binder, int methods return 0
        // except getPreferredSmsSubscription, which returns 1, boolean methods return false, and
        // all others return null.
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (p, m, args) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? (m.getName().equals("getPreferredSmsSubscription") ? 1 : 0)
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences sp() {
        return app().getSharedPreferences("sms_config", Context.MODE_PRIVATE);
    }

    /** An account on the backend, logged in on the device as LoginActivity leaves it. */
    protected void login() {
        // The session returned by the backend is reused as the stored sessionId and as
        // PublicStaticData.id, so local and server state agree.
        session = backend.addAccount(PHONE, "pass123");
        UserInfoModel user = new UserInfoModel();
        user.setUserName(PHONE);
        user.setSessionId(session);
        user.setLoginStatus(1);
        UserInfoDao.getInstance(app()).insertOrUpdate(user);
        PublicStaticData.id = session;
        sp().edit().putString("native_user_name", PHONE).commit();
    }

    /**
     * The tests pass updated 1 for a number also kept on the server and 0 for a local-only one;
     * StrangerListTest's delete paths depend on that.
     */
    protected void addStranger(String number, String remark, int identification, int updated) {
        StrangerContactsModel m = new StrangerContactsModel();
        m.setCurrentUser(PHONE);
        m.setContractsNum(number);
        m.setNick_name(remark);
        m.setCreateTime("2026-12-01 10:00:00");
        m.setIdentification(identification);
        m.setIsUpdated(updated);
        StrangerContactDao.getInstance(app()).queryAndInsert(m);
    }

    protected List<StrangerContactsModel> strangers() {
        // The tests use this as the full local stranger list of PHONE.
        return StrangerContactDao.getInstance(app()).getIdentiList(PHONE, -1);
    }

    /** A click on an xUtils @Event view, which drops clicks within 300 ms (real time) of the last one. */
    protected static void eventClick(View v) {
        try {
            // Setting the static lastClickTime to 0 keeps the throttle from dropping this click; a
            // reflection failure turns into an AssertionError rather than a click that silently
            // does nothing.
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    protected Dialog dialog() {
        // This is the latest dialog overall, so it can be one from an earlier step if the action
        // showed none.
        return ShadowDialog.getLatestDialog();
    }

    protected void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    protected View row(ListView list, int position) {
        // A fresh row view is built from the adapter rather than taken from the screen; clicks on
        // it still run the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    protected Intent nextService() {
        // Each call pops one intent and returns null when none is left, which the tests use to
        // assert that nothing started.
        return org.robolectric.Shadows.shadowOf(app()).getNextStartedService();
    }

    protected Intent nextActivity() {
        return org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
    }

    /** Address book with name, number (and sort key = name): Phone.CONTENT_URI and PhoneLookup. */
    protected void contact(String name, String number) {
        // The number is kept exactly as given, spaces included.
        Contacts.rows.add(new String[]{name, number});
    }

    public static class Contacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // For a lookup, the last path segment is compared with the stored number after its
            // spaces are removed; the ids returned are 1-based row positions.
            if (uri.getPath().startsWith("/phone_lookup/")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id"});
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i)[1].replace(" ", "").equals(uri.getLastPathSegment())) c.addRow(new Object[]{i + 1});
                }
                return c;
            }
            // Every other URI gets all rows, and the projection, selection and sort are ignored;
            // sort_key simply repeats the name.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1", "sort_key"});
            for (int i = 0; i < rows.size(); i++) {
                c.addRow(new Object[]{i + 1, rows.get(i)[0], rows.get(i)[1], rows.get(i)[0]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
