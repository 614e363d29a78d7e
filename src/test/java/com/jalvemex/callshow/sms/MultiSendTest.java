/*
 * Tests cover MultiSendActivity's two tabs: contacts read from SmsTest's Contacts provider, and
 * strangers pulled from the backend's strangers map, which is keyed by PHONE. start(rows) builds
 * the activity and keeps the list view for every later step. The first test follows one bulk send
 * from picking recipients, through EditSMSActivity, to one CallShowService start per recipient and
 * the SmsManager shadow. The last test checks that adding, editing and deleting a stranger reach
 * both the list and the backend.
 */
package com.jalvemex.callshow.sms;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;
import com.jalvemex.callshow.ui.modules.sms.MultiSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Multi-send to contacts and to stranger numbers (cloud kept in step). */
@RunWith(RobolectricTestRunner.class)
public class MultiSendTest extends SmsTest {

    /**
     * Both fields are set by start() and used by every step after it.
     */
    private MultiSendActivity a;
    private ListView list;

    private void start(int rows) {
        a = Robolectric.buildActivity(MultiSendActivity.class).setup().visible().get();
        list = a.findViewById(R.id.group_send_lv_list);
        // The count is checked through waitFor instead of being read once, because the list may
        // fill only after setup returns.
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    @Test
    public void contactsAreSearchedPickedAndSentOnePerRecipient() {
        login();
        // The spaces here are deliberate: the numbers collected at the end expect this number
        // without them.
        contact("张三", "138 0000 1111");
        contact("李四", "13900002222");
        start(2);
        // Sending with nobody picked shows the hint toast and starts nothing.
        a.findViewById(R.id.multi_send_tv).performClick();
        assertEquals(a.getString(R.string.no_contracts_choose_hint), ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());

        EditText search = a.findViewById(R.id.ll_et_search_content);
        // The search matches on names here and on digits of the numbers two lines below; the clear
        // button then restores the full list.
        search.setText("张");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("139");
        assertEquals("李四", ((ContactsModel) list.getAdapter().getItem(0)).getContractsName());
        a.findViewById(R.id.ll_ibtn_clear).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // Select-all ticks both rows, so the editor intent carries a sendList of two.
        a.findViewById(R.id.multi_send_all_choose_lay).performClick();
        a.findViewById(R.id.multi_send_tv).performClick();
        Intent edit = nextActivity();
        assertEquals("com.jalvemex.callshow.edit_and_send", edit.getAction());
        List<?> sendList = (List<?>) edit.getSerializableExtra("sendList");
        assertEquals(2, sendList.size());

        // The captured intent is handed to the editor, so saving there sends instead of only
        // storing, and the toast is send_success.
        EditSMSActivity editor = Robolectric.buildActivity(EditSMSActivity.class, edit).setup().visible().get();
        editor.findViewById(R.id.rg_rbtn_custom_sms).performClick();
        View page = null;
        for (android.support.v4.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            // This finds the free page by page_type 2; the null check skips fragments without
            // arguments.
            if (f.getArguments() != null && f.getArguments().getInt("page_type") == 2) page = f.getView();
        }
        ((EditText) page.findViewById(R.id.ll_et_sms_content)).setText("新年快乐");
        page.findViewById(R.id.rl_bt_saveContent).performClick();
        assertEquals(a.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

        List<String> numbers = new ArrayList<>();
        // Each recipient gets its own started service intent; nextService() pops them one by one
        // until it returns null.
        for (Intent i = nextService(); i != null; i = nextService()) {
            assertEquals("com.jalvemex.callshow.action.send_sms_native", i.getAction());
            MessageWrapper w = (MessageWrapper) i.getSerializableExtra("message_wrapper");
            assertEquals("新年快乐", w.getContent());
            numbers.add(w.getTartgetNumber());
            // Running the command makes the service send through SmsManager, whose multipart path
            // works here only because SmsTest registers the fake isms binder.
            Robolectric.buildService(CallShowService.class, i).create().startCommand(0, 1);
            ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
            assertEquals(w.getTartgetNumber(), sent.getDestinationAddress());
            // The delivery PendingIntent's saved intent carries the target number, so a delivery
            // report can be matched to its recipient.
            Intent report = shadowOf(sent.getDeliveryIntents().get(0)).getSavedIntent();
            assertEquals(w.getTartgetNumber(), report.getStringExtra("target_number"));
        }
        // The recipients keep the list order, and the first number arrives with its spaces
        // stripped.
        assertEquals(List.of("13800001111", "13900002222"), numbers);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void searchErasedByKeyboardThenSelectAllPicksEveryone() {
        contact("张三", "13800001111");
        contact("李四", "13900002222");
        start(2);
        EditText search = a.findViewById(R.id.ll_et_search_content);
        search.setText("张");
        a.findViewById(R.id.multi_send_all_choose_lay).performClick();
        // Erasing the text directly, not with the clear button, must drop the filter; the first
        // select-all picked only the one match, and the second must pick everyone.
        search.setText("");
        a.findViewById(R.id.multi_send_all_choose_lay).performClick();
        a.findViewById(R.id.multi_send_tv).performClick();
        assertEquals(2, ((List<?>) nextActivity().getSerializableExtra("sendList")).size());
    }

    @Test
    public void strangersComeFromTheCloudAndAreAddedEditedDeleted() {
        login();
        List<JSONObject> cloud = new ArrayList<>();
        JSONObject s = new JSONObject();
        s.put("telphone", "13711112222");
        s.put("identification", "老客户");
        s.put("createdate", "2026-12-01 10:00:00");
        cloud.add(s);
        // The cloud list is seeded before start() so the activity can fetch it; start(0) is used
        // because the contacts tab has no rows.
        backend.strangers.put(PHONE, cloud);
        start(0);
        waitFor(() -> strangers().size() == 1);
        // After the record reaches the local dao, idling the main looper runs the posted UI work
        // before the tab switch.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RadioButton) a.findViewById(R.id.rg_btn_sms_mine)).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The cloud identification field becomes the row's displayed name.
        assertEquals("老客户", ((ContactsModel) list.getAdapter().getItem(0)).getContractsName());

        // add, with the two empty-field checks
        a.findViewById(R.id.title_iv_right).performClick();
        Dialog add = dialog();
        // Save checks the phone first, then the remark, and each check has its own toast.
        click(add, R.id.add_contacts_dialog_save);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.dialog_add_contacts_phone)).setText("13622223333");
        click(add, R.id.add_contacts_dialog_save);
        assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.dialog_add_contacts_remark)).setText("新朋友");
        click(add, R.id.add_contacts_dialog_save);
        // The new row shows at once, while the upload is awaited separately.
        assertEquals(2, list.getAdapter().getCount());
        waitFor(() -> cloudRemark("13622223333") != null);
        assertEquals("新朋友", cloudRemark("13622223333"));

        // edit the remark: kept locally and uploaded
        row(list, 0).findViewById(R.id.contact_item_edit_tv).performClick();
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edit_stranger_remark_msg)).setText("老朋友");
        click(edit, R.id.edit_stranger_remark_save);
        waitFor(() -> "老朋友".equals(cloudRemark("13711112222")));

        // delete: on the server, then locally
        row(list, 0).findViewById(R.id.bank_card_list_tv).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(cloudRemark("13711112222"));
        for (StrangerContactsModel m : strangers()) assertNotEquals("13711112222", m.getContractsNum());
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Returns the identification of the matching cloud entry, or null when it is absent or PHONE
     * has no list at all.
     */
    private String cloudRemark(String number) {
        for (JSONObject o : backend.strangers.getOrDefault(PHONE, new ArrayList<>())) {
            if (number.equals(o.getString("telphone"))) return o.getString("identification");
        }
        return null;
    }
}
