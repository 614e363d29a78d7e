/*
 * Opens the personal centre as a logged-in user and checks where each entry leads by reading the
 * intents the screen starts, without running the target screens. The field m is set by open(),
 * which every test calls first. Covered are the plain entries, the query and about entries with
 * their extras, the QR entry with and without a server card, the confirm dialog before the
 * customer-service call, and sign-out. Sign-out must clear the session on both the server and the
 * client, the stored short link and the logged-in user row.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.base.ProtocolActivity;
import com.jalvemex.callshow.ui.modules.card.AllCardTemplateActivity;
import com.jalvemex.callshow.ui.modules.card.CardQrActivity;
import com.jalvemex.callshow.ui.modules.card.EditCardActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.main.QueryActivity;
import com.jalvemex.callshow.ui.modules.personal.CompanyInfoActivity;
import com.jalvemex.callshow.ui.modules.personal.ModifyPswdActivity;
import com.jalvemex.callshow.ui.modules.personal.MyCardActivity;
import com.jalvemex.callshow.ui.modules.personal.MyCenterActivity;
import com.jalvemex.callshow.utils.PublicStaticData;

import org.junit.Test;

/** The personal centre's entries, the QR entry's link fetch, the service call and sign-out. */
public class MyCenterTest extends PersonalTest {

    private MyCenterActivity m;

    /**
     * Logs in before the screen is created, so the screen starts with a session and a user row.
     */
    private void open() {
        login();
        m = start(MyCenterActivity.class);
    }

    @Test
    public void entriesOpenTheirScreens() {
        open();
        // Each row pairs a view id with the activity its click should open; Object[][] holds both
        // types, so they are cast back when used.
        Object[][] entries = {{R.id.person_fragment_card_iv, MyCardActivity.class}, {R.id.ll_tv_charge, ChargeCenterActivity.class},
                {R.id.ll_tv_my_card, AllCardTemplateActivity.class}, {R.id.ll_tv_edit_pass, ModifyPswdActivity.class},
                {R.id.ll_tv_modify, CompanyInfoActivity.class}};
        for (Object[] e : entries) {
            click(m, (Integer) e[0]);
            // The class name is the assertion message, so a failure names the entry.
            assertTrue(e[1].toString(), opened(next(m), (Class<?>) e[1]));
        }
        click(m, R.id.ll_tv_query);
        Intent query = next(m);
        assertTrue(opened(query, QueryActivity.class));
        // The query entry reuses QueryActivity and passes a string resource id as title; 0 is read
        // when the extra is missing.
        assertEquals(R.string.smart_sms, query.getIntExtra("title", 0));
        click(m, R.id.ll_tv_about_us);
        Intent about = next(m);
        assertTrue(opened(about, ProtocolActivity.class));
        assertEquals(Definition.S_ACTION_ABOUT_APP, about.getAction());
    }

    @Test
    public void qrEntryFetchesLinkWhenNoneStored() {
        open();
        // With a server card and no CARD_SHORT stored, the click has to fetch the link; it then
        // opens the QR screen and a view intent for the link, and stores the link under
        // CARD_SHORT.
        serverCard();
        String link = backend.cards.get(PHONE).getString("link");
        click(m, R.id.my_center_qr_code_tv);
        assertTrue(opened(next(m), CardQrActivity.class)); // the latest first
        Intent view = next(m);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertEquals(link, sp().getString("CARD_SHORT", ""));
    }

    @Test
    public void qrEntryWithoutCardOpensEditor() {
        open();
        click(m, R.id.my_center_qr_code_tv);
        // Without a server card, the QR entry shows the fill-in prompt and opens the card editor
        // instead.
        waitToast("未设置手机名片,请先填写信息");
        assertTrue(opened(next(m), EditCardActivity.class));
    }

    @Test
    public void customerServiceCall() {
        open();
        click(m, R.id.ll_tv_call_phone);
        assertEquals("确定拨打客服电话？", ((TextView) dialog().findViewById(R.id.ask_call_dialog_layout_text)).getText().toString());
        // Only the dialog's yes button places the call: ACTION_CALL to the service number, not a
        // dial screen.
        dialog().findViewById(R.id.ask_call_dialog_layout_yes).performClick();
        Intent call = next(m);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }

    @Test
    public void exitSignsOutAndEnds() {
        open();
        // A stored short link is put in place first, so its clearing on exit can be seen.
        sp().edit().putString("CARD_SHORT", "https://app.example/c/1").commit();
        // The session id is read before exit because sign-out empties PublicStaticData.id.
        String session = PublicStaticData.id;
        click(m, R.id.ll_tv_exit);
        expectExit(() -> {
            dialog().findViewById(R.id.ask_exit_dialog_layout_yes).performClick();
            // An empty PublicStaticData.id marks sign-out as done before the server and local
            // checks below.
            waitFor(() -> PublicStaticData.id.isEmpty());
        });
        assertTrue(backend.calls.contains("/api/login/signOut"));
        assertTrue(!backend.sessions.containsKey(session));
        // The default is null, so this checks that CARD_SHORT is set to an empty string rather
        // than removed.
        assertEquals("", sp().getString("CARD_SHORT", null));
        assertNull(UserInfoDao.getInstance(app()).getLoginUserInfo());
    }
}
