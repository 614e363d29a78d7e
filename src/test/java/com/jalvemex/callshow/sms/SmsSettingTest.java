/*
 * Tests cover SMSSettingActivity: the four send switches, the send frequency stored both locally
 * and on the backend, the login gate, and the editor entry. The editor entry either goes straight
 * to EditSMSActivity or first asks for company details. Because the entries are xUtils @Event
 * views, clicks go through SmsTest.eventClick; the backend calls are awaited with waitFor.
 */
package com.jalvemex.callshow.sms;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;
import com.jalvemex.callshow.ui.modules.sms.MultiSendActivity;
import com.jalvemex.callshow.ui.modules.sms.SMSSettingActivity;
import com.jalvemex.callshow.ui.modules.sms.StrangerPhoneListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** The SMS rules screen. */
@RunWith(RobolectricTestRunner.class)
public class SmsSettingTest extends SmsTest {

    private SMSSettingActivity start() {
        return Robolectric.buildActivity(SMSSettingActivity.class).setup().get();
    }

    @Test
    public void switchesAndFrequencyAreSaved() {
        login();
        SMSSettingActivity a = start();
        // Each switch click writes its own boolean key, checked just below.
        for (int id : new int[]{R.id.switch_untake, R.id.switch_hastaked, R.id.switch_call_out, R.id.switch_inquiry}) {
            ((SwitchCompat) a.findViewById(id)).performClick();
        }
        assertTrue(sp().getBoolean("untoken_send", false));
        assertTrue(sp().getBoolean("hastoken_send", false));
        assertTrue(sp().getBoolean("out_call", false));
        assertTrue(sp().getBoolean("inquiry_send", false));

        ((RadioButton) a.findViewById(R.id.once_a_week)).performClick();
        // once_a_week is stored locally as frequency code 2 and sent to the backend as 7; waitFor
        // is needed because the local write comes after the backend call.
        waitFor(() -> sp().getInt("send_frequence", -1) == 2);
        assertEquals(Integer.valueOf(7), backend.smsRules.get(PHONE));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // reopened, the screen shows what was saved
        SMSSettingActivity again = start();
        assertTrue(((RadioButton) again.findViewById(R.id.once_a_week)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_inquiry)).isChecked());
    }

    @Test
    public void loggedOutAsksToLogIn() {
        SMSSettingActivity a = start();
        ((SwitchCompat) a.findViewById(R.id.switch_untake)).performClick();
        // Without login the switch reverts, writes no key and shows the login dialog; the
        // multi-send entry then starts nothing.
        assertFalse(((SwitchCompat) a.findViewById(R.id.switch_untake)).isChecked());
        assertFalse(sp().contains("untoken_send"));
        assertTrue(dialog().isShowing());
        eventClick(a.findViewById(R.id.multi_send));
        assertNull(nextActivity());
    }

    @Test
    public void frequencyFailureShowsSettingFailure() {
        login();
        SMSSettingActivity a = start();
        // With the backend stopped the request fails, so the failure toast shows and
        // send_frequence stays at the -1 default, meaning it was never written.
        backend.stop();
        ((RadioButton) a.findViewById(R.id.once_a_moth)).performClick();
        waitFor(() -> a.getString(R.string.setting_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, sp().getInt("send_frequence", -1));
    }

    @Test
    public void entriesOpenTheirScreens() {
        login();
        // With company already in the preferences, the editor entry opens at once, unlike the next
        // two tests.
        sp().edit().putString("company", "ABC").commit();
        SMSSettingActivity a = start();
        eventClick(a.findViewById(R.id.edit_sms_switcher));
        assertEquals(EditSMSActivity.class.getName(), nextActivity().getComponent().getClassName());
        eventClick(a.findViewById(R.id.stranger_list_container));
        assertEquals(StrangerPhoneListActivity.class.getName(), nextActivity().getComponent().getClassName());
        eventClick(a.findViewById(R.id.multi_send));
        assertEquals(MultiSendActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void editorQueriesKnownCompany() {
        login();
        Backend.Account acc = backend.accounts.get(PHONE);
        acc.companyName = "沃秀科技";
        acc.companyPhone = "0755-1234";
        SMSSettingActivity a = start();
        eventClick(a.findViewById(R.id.edit_sms_switcher));
        waitFor(() -> sp().contains("SMS_TEXT"));
        // SMS_TEXT is built from the backend account's companyName and companyPhone before the
        // editor opens.
        assertEquals("沃秀科技真诚期待您的合作和支持！联系电话：0755-1234。", sp().getString("SMS_TEXT", ""));
        Intent next = nextActivity();
        assertEquals(EditSMSActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unknownCompanyIsAskedInDialog() {
        login();
        SMSSettingActivity a = start();
        eventClick(a.findViewById(R.id.edit_sms_switcher));
        // The wait checks the company dialog's own field, because the latest dialog could still be
        // an earlier one.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.add_company_dialog_name_edit) != null);
        Dialog d = dialog();
        click(d, R.id.add_company_dialog_layout_yes);
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.add_company_dialog_name_edit)).setText("沃秀 科技");
        click(d, R.id.add_company_dialog_layout_yes);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.add_company_dialog_tel_edit)).setText("0755-1234");
        click(d, R.id.add_company_dialog_layout_yes);
        // This waits for the company key, then expects the same SMS_TEXT as in the known-company
        // test.
        waitFor(() -> sp().contains("company"));
        assertEquals("沃秀科技", backend.accounts.get(PHONE).companyName);
        assertEquals("沃秀科技真诚期待您的合作和支持！联系电话：0755-1234。", sp().getString("SMS_TEXT", ""));
        assertEquals(EditSMSActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
