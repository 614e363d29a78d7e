/*
 * Shared base of the personal-centre tests, on top of AppTest and its backend. It logs in an
 * account, seeds a server card, starts activities through Robolectric's full lifecycle, and reads
 * back toasts, the latest dialog and the intents a screen starts. Before each test it registers a
 * content provider under the media authority, so camera and crop output files resolve. The helpers
 * keep no state of their own. login() writes to the backend, PublicStaticData.id, the user row and
 * the sms_config preferences, which together make a screen see a signed-in user.
 */
package com.jalvemex.callshow.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.AppTest;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.utils.PublicStaticData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the personal-centre tests: a logged-in user, screens, toasts, dialogs, the started intents. */
abstract class PersonalTest extends AppTest {

    /**
     * Also the prefix of per-user preference keys, e.g. "13800000001CARDENDTIME".
     */
    static final String PHONE = "13800000001";

    /**
     * The media provider's file scan: the platform turns a camera or crop file:// output into a
     * content Uri through it (targetSdk below 30); here the file Uri is handed back unchanged.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences sp() {
        // The same preferences file the app reads, so values put here reach the screens.
        return app().getSharedPreferences("sms_config", Context.MODE_PRIVATE);
    }

    /** Logs PHONE in as the login screen leaves it: backend session, PublicStaticData.id, user_info row, end time. */
    String login() {
        // The backend creates the account and returns its session id, which is then used on both
        // sides.
        String session = backend.addAccount(PHONE, "abc123");
        PublicStaticData.id = session;
        UserInfoModel u = new UserInfoModel();
        u.setUserName(PHONE);
        u.setPassword("x");
        u.setSessionId(session);
        u.setLoginStatus(1);
        UserInfoDao.getInstance(app()).insertOrUpdate(u);
        // native_user_name names the current user, and the card end time is copied from the
        // backend account so local card-permission checks agree with the server; commit() writes
        // before the next screen starts.
        sp().edit().putString("native_user_name", PHONE)
                .putString(PHONE + "CARDENDTIME", String.valueOf(backend.accounts.get(PHONE).cardEndTime)).commit();
        return session;
    }

    /** A saved phone card as api/card/edit leaves it on the server. */
    void serverCard() {
        int id = backend.accounts.get(PHONE).id;
        JSONObject c = new JSONObject();
        c.put("temp", "vtemp_free");
        c.put("username", "张三");
        c.put("company", "沃秀公司");
        c.put("address", "北京");
        c.put("tel", "010-1234");
        c.put("logo", "https://app.example/tpl/1.png");
        c.put("thumb", "https://app.example/tpl/2.png");
        c.put("card_images", new JSONArray());
        c.put("link", "https://app.example/c/" + id);
        backend.cards.put(PHONE, c);
    }

    static <T extends Activity> T start(Class<T> c) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and first requests exist on return.
        return Robolectric.buildActivity(c).setup().get();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A view bound by xUtils @Event: xUtils drops a second click within 300 ms, so wait as a user would. */
    static void eventClick(Activity a, int id) {
        // 350 ms leaves a 50 ms margin over the 300 ms window and is paid on every call, even the
        // first.
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(a, id);
    }

    static Dialog dialog() {
        // Returns the most recent dialog of the whole test, or null if none was shown.
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * When waitFor times out, rethrows naming the expected text and the latest toast shown
     * instead.
     */
    static void waitToast(String text) {
        try {
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; latest: " + toast());
        }
    }

    /** Waits for the next activity the screen starts. */
    static Intent next(Activity a) {
        // The one-slot array lets the lambda keep what it read; each getNextStartedActivity() call
        // consumes an intent, so successive calls return different starts.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static boolean opened(Intent i, Class<?> c) {
        // A null intent or an implicit one with no component gives false instead of throwing.
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
    }

    static File png(File f) throws Exception {
        // Creates the parent directories first; an existing file is overwritten with the fixed
        // bytes decoded from the Base64 text.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        return f;
    }
}
