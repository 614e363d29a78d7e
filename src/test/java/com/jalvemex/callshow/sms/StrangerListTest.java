/*
 * Tests cover StrangerPhoneListActivity over two locally stored strangers for PHONE: one kept only
 * on the device and one also backed up on the server. Tapping a row opens an action dialog whose
 * buttons blacklist, whitelist, edit the remark, call or delete. Results are read from
 * StrangerContactDao, the list adapter, the started intents and the backend's strangers map and
 * call log.
 */
package com.jalvemex.callshow.sms;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.ui.modules.sms.StrangerPhoneListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The stranger list (white/black, remark, call, delete locally or also on the server). */
@RunWith(RobolectricTestRunner.class)
public class StrangerListTest extends SmsTest {

    private StrangerPhoneListActivity a;
    private ListView list;

    private Dialog tap(int position) {
        // The item click uses a fresh row view and passes the position as the id; the latest
        // dialog returned is the one that click opened.
        list.performItemClick(row(list, position), position, position);
        return dialog();
    }

    private void start() {
        login();
        // The first stranger is local only (updated 0) and the second is backed up (updated 1);
        // the tests rely on rows keeping this insertion order.
        addStranger("13711112222", "老客户", 0, 0);
        addStranger("13622223333", "云端", 0, 1);
        a = Robolectric.buildActivity(StrangerPhoneListActivity.class).setup().visible().get();
        list = a.findViewById(R.id.rl_lv_list);
    }

    @Test
    public void listMarksRemarksAndCalls() {
        start();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-01 10:00:00", ((TextView) row(list, 0).findViewById(R.id.ll_tv_createTime)).getText().toString());
        Dialog d = tap(0);
        assertEquals("13711112222", ((TextView) d.findViewById(R.id.dialog_phone_num)).getText().toString());
        // The same number is blacklisted and then whitelisted, and each step is checked in the
        // dao.
        click(d, R.id.dialog_stranger_add_blacklist);
        assertTrue(StrangerContactDao.getInstance(app()).isBlackContact(PHONE, "13711112222"));
        click(tap(0), R.id.dialog_stranger_add_whitelist);
        assertTrue(StrangerContactDao.getInstance(app()).isWriteContact(PHONE, "13711112222"));

        click(tap(0), R.id.dialog_stranger_edit);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edit_stranger_remark_msg)).setText("新备注");
        click(edit, R.id.edit_stranger_remark_save);
        // strangers().get(0) matches row 0, so the new remark must be stored locally.
        assertEquals("新备注", strangers().get(0).getNick_name());

        click(tap(1), R.id.dialog_stranger_call);
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13622223333", call.getDataString());
    }

    @Test
    public void localOnlyNumberIsDeletedAtOnce() {
        start();
        // A local-only number is deleted with no confirmation dialog.
        click(tap(0), R.id.dialog_stranger_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13622223333", strangers().get(0).getContractsNum());
    }

    @Test
    public void backedUpNumberIsDeletedOnServerWhenBoxChecked() {
        start();
        // The cloud entry is seeded only for this test, after start(), because only the delete
        // reads it.
        List<JSONObject> cloud = new ArrayList<>();
        JSONObject s = new JSONObject();
        s.put("telphone", "13622223333");
        cloud.add(s);
        backend.strangers.put(PHONE, cloud);
        click(tap(1), R.id.dialog_stranger_delete);
        Dialog confirm = dialog();
        assertEquals(a.getString(R.string.alert_delete_phone, "13622223333"),
                ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        ((CheckBox) confirm.findViewById(R.id.dialog_checkBox)).setChecked(true);
        click(confirm, R.id.dialog_btn_ok);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.isEmpty());
    }

    @Test
    public void backedUpNumberIsDeletedLocallyWhenBoxUnchecked() {
        start();
        click(tap(1), R.id.dialog_stranger_delete);
        click(dialog(), R.id.dialog_btn_ok);
        assertEquals(1, list.getAdapter().getCount());
        // With the box unticked, the row is removed locally and the backend's call log shows no
        // delete request.
        assertFalse(backend.calls.contains("/api/strangeNumber/delStrangeNumber"));
    }
}
