/*
 * Tests of the black-list screen and the screen that adds numbers to it, under Robolectric. Local
 * state lives in StrangerContactDao rows that stored() writes directly. The address book is a fake
 * ContentProvider registered under ContactsContract.AUTHORITY, whose rows are static and cleared
 * before each test. black() reads the local verdict for a number. uploaded() checks whether the
 * screen sent the number to the backend's strangers list, which shows that a local change was also
 * reported to the server.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.my.BlackContractAddActivity;
import com.jalvemex.callshow.activity.my.BlackListActicity;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.model.StrangerContactsModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The black list (stranger_contacts_info, identification 1) and its add screen. */
public class BlackListTest extends ChargeTest {

    /** The address book: name, number. */
    public static class Contacts extends ContentProvider {
        /**
         * The list is static so that the provider instance Robolectric creates and the test body
         * share the same rows. contacts() clears it before every test so that rows never leak
         * between tests.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path containing phone_lookup is a single-number lookup. It returns one _id row for
            // each contact whose number, with spaces removed, equals the last path segment, so
            // "139 0000 0011" matches 13900000011. Every other URI lists all contacts, with the
            // name doubling as the sort key.
            boolean lookup = uri.getPath().contains("phone_lookup");
            MatrixCursor c = new MatrixCursor(lookup ? new String[]{"_id"}
                    : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY});
            for (String[] r : rows) {
                if (!lookup) c.addRow(new Object[]{r[0], r[1], r[0]});
                else if (r[1].replace(" ", "").equals(uri.getLastPathSegment())) c.addRow(new Object[]{1});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void contacts() {
        Contacts.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * The identification value decides the list: 1 puts the number on the black list, and 0 leaves
     * it a stranger for the add screen's strangers tab. Rows are stored with isUpdated 1, under
     * the logged-in PHONE.
     */
    private void stored(String num, String name, int identification) {
        StrangerContactsModel m = new StrangerContactsModel();
        m.setCurrentUser(PHONE);
        m.setContractsNum(num);
        m.setContractsName(name);
        m.setNick_name(name);
        m.setIdentification(identification);
        m.setIsUpdated(1);
        m.setCreateTime("2024-01-01 10:00:00");
        StrangerContactDao.getInstance(app()).queryAndInsert(m);
    }

    private boolean black(String num) {
        return StrangerContactDao.getInstance(app()).isBlackContact(PHONE, num);
    }

    private boolean uploaded(String num) {
        List<JSONObject> l = backend.strangers.get(PHONE);
        // The strangers map holds no entry until something has been uploaded for the account, so a
        // null list means "not uploaded".
        return l != null && l.stream().anyMatch(s -> num.equals(s.getString("telphone")));
    }

    @Test
    public void listsBlackNumbersAndRemovesOne() {
        login();
        stored("13900000001", "甲", 1);
        stored("13900000002", "乙", 1);
        stored("13900000003", "丙", 0);
        BlackListActicity a = Robolectric.buildActivity(BlackListActicity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.activity_blacklist_recycler);
        // The identification-0 row is left out, which leaves two of the three stored rows.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("黑名单", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        // The rows exist as child views only after layout, so the test waits for them before
        // reading the first row.
        waitFor(() -> rv.getChildCount() == 2);
        View row = rv.getChildAt(0);
        assertEquals("13900000001", ((TextView) row.findViewById(R.id.item_recy_blacklist_phone_tv)).getText().toString());

        // The local delete happens at once, as the next assertion shows. The upload, the toast and
        // the shrinking adapter follow asynchronously, hence the waits.
        click(row.findViewById(R.id.delete_tv));
        assertFalse(black("13900000001"));
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(uploaded("13900000001"));
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(black("13900000002"));
    }

    @Test
    public void clearAllEmptiesTheList() {
        login();
        stored("13900000001", "甲", 1);
        stored("13900000002", "乙", 1);
        BlackListActicity a = Robolectric.buildActivity(BlackListActicity.class).setup().get();
        // A single button removes every black number locally, uploads them all and swaps the
        // recycler for the empty text.
        click(a.findViewById(R.id.delete_blacklist_tv));
        assertFalse(black("13900000001") || black("13900000002"));
        TextView empty = a.findViewById(R.id.activity_blacklist_empty_tv);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(uploaded("13900000001") && uploaded("13900000002"));
        assertEquals(View.GONE, a.findViewById(R.id.activity_blacklist_recycler).getVisibility());
    }

    @Test
    public void emptyListAndTheAddButton() {
        login();
        BlackListActicity a = Robolectric.buildActivity(BlackListActicity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_blacklist_empty_tv).getVisibility());
        // The add button opens BlackContractAddActivity and finishes the list.
        click(a.findViewById(R.id.title_image_right));
        assertEquals(BlackContractAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * With the permission granted, setup() runs the full lifecycle. Without it, the activity is
     * only created, started and resumed, leaving its READ_CONTACTS request pending for the test to
     * answer.
     */
    private BlackContractAddActivity addScreen(boolean granted) {
        if (granted) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        BlackContractAddActivity a = granted ? Robolectric.buildActivity(BlackContractAddActivity.class).setup().get()
                : Robolectric.buildActivity(BlackContractAddActivity.class).create().start().resume().get();
        idleFor(100);
        return a;
    }

    private static void tick(ListView lv, int i) {
        // A freshly built row is used to click the choose area of position i, which picks that
        // contact.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.contract_choose_lay).performClick();
    }

    @Test
    public void pickedContactsBecomeBlackAndAreUploaded() {
        login();
        Contacts.rows.add(new String[]{"Amy", "139 0000 0011"});
        Contacts.rows.add(new String[]{"Bob", "13900000012"});
        Contacts.rows.add(new String[]{"Cat", "13900000013"});
        // Cat is already black, so only Amy and Bob are offered.
        stored("13900000013", "Cat", 1);
        BlackContractAddActivity a = addScreen(true);
        ListView lv = a.findViewById(R.id.group_send_lv_list);
        waitFor(() -> lv.getAdapter().getCount() == 2); // Cat is black already

        // Picking Amy stores her number without spaces (13900000011), as black() confirms. Bob,
        // who was not picked, stays off the list. Confirming then returns to the black list.
        tick(lv, 0);
        click(a.findViewById(R.id.multi_send_tv));
        assertTrue(black("13900000011"));
        assertFalse(black("13900000012"));
        assertEquals(BlackListActicity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> uploaded("13900000011"));
    }

    @Test
    public void nothingPickedShowsTheHint() {
        login();
        Contacts.rows.add(new String[]{"Amy", "13900000011"});
        BlackContractAddActivity a = addScreen(true);
        click(a.findViewById(R.id.multi_send_tv));
        assertEquals("请先选择联系人", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void strangersTabAndSelectAll() {
        login();
        stored("13900000021", "陌生人甲", 0);
        stored("13900000022", "陌生人乙", 0);
        BlackContractAddActivity a = addScreen(true);
        // The strangers tab is filled after the getStrangeNumber call has answered. The extra
        // idling lets that answer land before the tab is opened.
        waitFor(() -> backend.calls.contains("/api/strangeNumber/getStrangeNumber"));
        idleFor(300);
        // rg_btn_sms_mine switches the list to the strangers tab, which shows the two
        // identification-0 rows. Select-all followed by the confirm button then marks both of them
        // black.
        click(a.findViewById(R.id.rg_btn_sms_mine));
        ListView lv = a.findViewById(R.id.group_send_lv_list);
        assertEquals(2, lv.getAdapter().getCount());
        click(a.findViewById(R.id.multi_send_all_choose_lay));
        click(a.findViewById(R.id.multi_send_tv));
        assertTrue(black("13900000021") && black("13900000022"));
    }

    @Test
    public void whiteNumberDeletedOnReturnLeavesTheStrangersTab() {
        login();
        JSONObject white = new JSONObject();
        white.put("telphone", "13900000031");
        white.put("identification", "白");
        white.put("createdate", "2024-01-01 10:00:00");
        // The server's strangers list holds a number whose identification is not one of the
        // numeric codes, while the local DAO holds a black number.
        backend.strangers.put(PHONE, new ArrayList<>(List.of(white)));
        stored("13900000032", "黑", 1);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<BlackContractAddActivity> c = Robolectric.buildActivity(BlackContractAddActivity.class).setup();
        click(c.get().findViewById(R.id.rg_btn_sms_mine));
        ListView lv = c.get().findViewById(R.id.group_send_lv_list);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // Pausing and resuming re-runs the screen's resume work, which deletes that server entry.
        // The deletion is shown by the toast and by the tab emptying from one row to none.
        c.pause().resume();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void refusedContactsPermissionShowsTheTips() {
        login();
        Contacts.rows.add(new String[]{"Amy", "13900000011"});
        BlackContractAddActivity a = addScreen(false);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the callback directly. The screen then shows its tips dialog and loads no contacts.
        a.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(10);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ((ListView) a.findViewById(R.id.group_send_lv_list)).getAdapter().getCount());
    }
}
