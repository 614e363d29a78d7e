/*
 * Tests cover what NewMainActivity does at start-up and on its menu entries: the user-config
 * service it starts, the protocol dialog, the renewal reminder built from per-user end times, and
 * the login prompt for a logged-out user. State is set through sp() before building the activity,
 * and the results are read from the latest dialog and from the started intents.
 */
package com.jalvemex.callshow.sms;

import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.ui.modules.sms.SMSSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The main screen: user configuration, protocol, renewal reminder, menu. */
@RunWith(RobolectricTestRunner.class)
public class NewMainTest extends SmsTest {

    @Test
    public void protocolIsAcceptedAndConfigFetched() {
        login();
        NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Creating the activity starts the user-config service before anything else is started.
        assertEquals("com.callshow.action.get_user_config", nextService().getAction());
        // The protocol dialog is clicked only after idleFor(1000); accepting it stores
        // protocl_result, which the other tests preset to skip the dialog.
        idleFor(1000);
        click(dialog(), R.id.dialog_btn_ok);
        assertTrue(sp().getBoolean("protocl_result", false));
        a.findViewById(R.id.new_main_sms_lay).performClick();
        assertEquals(SMSSettingActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void renewalReminderLeadsToChargeCenter() {
        login();
        // The end time is three days ahead in milliseconds, 3 × 86,400,000 = 259,200,000 ms after
        // now; the SMS and card end times share it, so the reminder names both businesses.
        String end = String.valueOf(System.currentTimeMillis() + 3 * 86400000L);
        sp().edit().putBoolean("protocl_result", true).putString(PHONE + "ENDTIME", end).putString(PHONE + "CARDENDTIME", end).commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        String text = ((TextView) dialog().findViewById(R.id.ask_call_dialog_layout_text)).getText().toString();
        assertTrue(text, text.startsWith("挂机短信+手机名片业务将于"));
        click(dialog(), R.id.ask_call_dialog_layout_yes);
        assertEquals(ChargeCenterActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutCardAsksToLogIn() {
        // Only the protocol is accepted and login() is never called, so the card entry must show a
        // dialog and start neither an activity nor a service.
        sp().edit().putBoolean("protocl_result", true).commit();
        NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        a.findViewById(R.id.main_activity_card_lay).performClick();
        assertTrue(dialog().isShowing());
        assertNull(nextActivity());
        assertNull(nextService());
    }
}
