/*
 * Tests of the two gates that send an expired or expiring user to the charge centre. reminder()
 * rewrites the cached SMS and card end times, launches NewMainActivity, reads the reminder
 * dialog's text, confirms it and checks that the charge centre was started. The test then walks
 * through combinations of soon, past and far end times. A second test drives SystemHintDialog with
 * the open.serve action through both of its buttons.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;
import com.jalvemex.callshow.ui.view.dialog.SystemHintDialog;
import com.jalvemex.callshow.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The renewal reminder of the main screen and the service's open.serve prompt lead to the charge centre. */
public class ExpiryGatesTest extends ChargeTest {
    private static final long DAY = 24L * 3600 * 1000;

    /** The reminder NewMainActivity shows for these SMS / card end times, or null. */
    private String reminder(long sms, long card) {
        // Resetting drops a dialog left by an earlier call, so getLatestDialog only sees this
        // launch's dialog.
        ShadowDialog.reset();
        sp("sms_config").edit().putBoolean("protocl_result", true).putString(PHONE + "ENDTIME", sms + "")
                .putString(PHONE + "CARDENDTIME", card + "").commit();
        NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or one not showing, means the main screen gives no reminder for these end
        // times.
        if (d == null || !d.isShowing()) {
            return null;
        }
        String text = ((TextView) d.findViewById(R.id.ask_call_dialog_layout_text)).getText().toString();
        d.findViewById(R.id.ask_call_dialog_layout_yes).performClick();
        assertEquals(ChargeCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return text;
    }

    @Test
    public void renewalReminderBySmsAndCardEndTimes() {
        login();
        long now = System.currentTimeMillis();
        // soonS is 3 days ahead, soonC 5 days ahead, past 1 day behind and far 60 days ahead. Both
        // past gives the combined "expired" text. A past SMS end time gives that text even when
        // the card runs far ahead. Two far end times give no reminder at all.
        long soonS = now + 3 * DAY, soonC = now + 5 * DAY, past = now - DAY, far = now + 60 * DAY;
        String s = SystemUtils.GetDate(soonS), c = SystemUtils.GetDate(soonC);
        assertEquals("挂机短信+手机名片业务将于" + s + "到期，是否现在续费？", reminder(soonS, soonS));
        assertEquals("挂机短信+手机名片业务已到期，是否现在续费？", reminder(past, past));
        assertEquals("挂机短信+手机名片业务已到期，是否现在续费？", reminder(past, far));
        assertEquals("手机名片业务已到期，挂机短信业务将于" + s + "到期，是否现在续费？", reminder(soonS, past));
        assertEquals("挂机短信业务将于" + s + "到期，手机名片业务将于" + c + "到期，是否现在续费？", reminder(soonS, soonC));
        assertEquals("手机名片业务已到期，是否现在续费？", reminder(far, past));
        assertEquals("手机名片业务将于" + c + "到期，是否现在续费？", reminder(far, soonC));
        assertNull(reminder(far, far + DAY));
    }

    @Test
    public void openServePromptLeadsToTheChargeCentre() {
        login();
        Intent i = new Intent(app(), SystemHintDialog.class).setAction("com.jalvemex.callshow.action.open.serve");
        SystemHintDialog d = Robolectric.buildActivity(SystemHintDialog.class, i).setup().get();
        assertEquals("挂机短信功能已到期，请先续费", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        click(d.findViewById(R.id.dialog_btn_ok));
        assertEquals(ChargeCenterActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());

        // The same intent is used again to test the cancel button, which only finishes, starting
        // neither an activity nor a service.
        SystemHintDialog no = Robolectric.buildActivity(SystemHintDialog.class, i).setup().get();
        click(no.findViewById(R.id.dialog_btn_cancle));
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
