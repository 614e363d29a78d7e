/*
 * Tests of the charge centre under Robolectric, with the package lists seeded in the fake backend.
 * The SMS grid and the card grid share a single selection, which is shown by the main_style_color
 * title colour of the chosen cell and which enables bt_charge. The pay dialog is opened through
 * pay() from ChargeTest, and its pay button waits for a pay way to be chosen. The tests also check
 * how end times are cached in sms_config and how a refused or unreachable server is handled.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeDetailsActivity;
import com.jalvemex.callshow.ui.view.dialog.ChargeDialog;
import com.jalvemex.callshow.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The charge centre. */
public class ChargeCenterTest extends ChargeTest {

    /**
     * A cell built fresh by getView shows the adapter's current selection, so its title colour
     * tells whether position i is selected.
     */
    private static int titleColor(GridView gv, int i) {
        View cell = gv.getAdapter().getView(i, null, gv);
        return ((TextView) cell.findViewById(R.id.service_content_title)).getCurrentTextColor();
    }

    private static String cell(GridView gv, int i) {
        View cell = gv.getAdapter().getView(i, null, gv);
        return ((TextView) cell.findViewById(R.id.service_content_title)).getText() + " "
                + ((TextView) cell.findViewById(R.id.service_content)).getText();
    }

    @Test
    public void endTimesPackagesOneSelectionAndPayDialog() {
        login();
        // 24 × 3600 × 1000 = 86,400,000 ms in a day. The long literal keeps the later
        // multiplications, such as 40 * day, in long arithmetic.
        long day = 24L * 3600 * 1000;
        account().endTime = System.currentTimeMillis() + 40 * day;
        account().cardEndTime = System.currentTimeMillis() + 5 * day;
        ChargeCenterActivity a = chargeCenter();
        int on = app().getResources().getColor(R.color.main_style_color);

        assertEquals(PHONE, ((TextView) a.findViewById(R.id.tv_account)).getText().toString());
        TextView smsEnd = a.findViewById(R.id.sms_end_time_tv);
        waitFor(() -> smsEnd.getText().toString().equals(SystemUtils.GetDate(account().endTime) + "到期"));
        assertEquals(SystemUtils.GetDate(account().cardEndTime) + "到期", ((TextView) a.findViewById(R.id.card_end_time_tv)).getText().toString());
        // The screen caches the SMS end time as a string of its milliseconds, keyed by the phone
        // number plus ENDTIME.
        assertEquals(account().endTime + "", sp("sms_config").getString(PHONE + "ENDTIME", ""));

        GridView sms = a.findViewById(R.id.charge_center_activity_sms_gv);
        GridView card = a.findViewById(R.id.charge_center_activity_card_gv);
        assertEquals(3, sms.getAdapter().getCount());
        assertEquals(2, card.getAdapter().getCount());
        assertEquals("30.0元 (30天)", cell(sms, 0));
        assertEquals("90.0元 (365天)", cell(card, 1));
        // The first SMS package starts selected, which is why bt_charge is already enabled.
        assertEquals(on, titleColor(sms, 0));
        assertTrue(a.findViewById(R.id.bt_charge).isEnabled());

        // a card package takes the one selection from the SMS grid
        card.performItemClick(null, 1, 1);
        assertEquals(on, titleColor(card, 1));
        assertTrue(titleColor(sms, 0) != on && titleColor(card, 0) != on);

        // A way id of 0 only opens the dialog, which shows the price of the selected card package,
        // 90.0.
        ChargeDialog d = pay(a, 0);
        assertEquals("¥90.0", ((TextView) d.getView().findViewById(R.id.tv_charge_content)).getText().toString());
        View btn = d.getView().findViewById(R.id.btn_charge);
        assertFalse(btn.isEnabled());
        d.getView().findViewById(R.id.rb_payway_wechat).performClick();
        assertTrue(btn.isEnabled());
        click(d.getView().findViewById(R.id.ib_cancel_dialog));
        assertFalse(d.isAdded());
        // Cancelling closes the dialog without any order request being sent.
        assertFalse(backend.calls.contains("/api/weChat/orderNew"));
    }

    @Test
    public void payButtonWithoutPayWayOnlyClosesTheDialog() {
        login();
        ChargeCenterActivity a = chargeCenter();
        ChargeDialog d = pay(a, 0);
        assertEquals("¥30.0", ((TextView) d.getView().findViewById(R.id.tv_charge_content)).getText().toString());
        // Pressing pay before choosing a pay way only dismisses the dialog and creates no order.
        click(d.getView().findViewById(R.id.btn_charge));
        idleFor(500);
        assertFalse(d.isAdded());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void onlyCardPackagesWaitForAPick() {
        ((JSONObject) backend.seeds.get("packages")).put("paydhwx", new JSONArray());
        login();
        ChargeCenterActivity a = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
        GridView card = a.findViewById(R.id.charge_center_activity_card_gv);
        waitFor(() -> card.getAdapter().getCount() == 2);
        assertFalse(a.findViewById(R.id.bt_charge).isEnabled());
        card.performItemClick(null, 0, 0);
        assertTrue(a.findViewById(R.id.bt_charge).isEnabled());
        assertEquals("¥50.0", ((TextView) pay(a, 0).getView().findViewById(R.id.tv_charge_content)).getText().toString());
    }

    @Test
    public void refusedEndTimeBlanksTheCacheAndKeepsTheText() {
        login();
        String shown = SystemUtils.GetDate(account().endTime) + "到期";
        // The expected text is computed before the refusal, from the end time login() cached. The
        // screen keeps showing that date while it blanks both cached values.
        backend.sessions.clear();
        ChargeCenterActivity a = chargeCenter();
        waitFor(() -> sp("sms_config").getString(PHONE + "ENDTIME", "x").isEmpty());
        assertEquals("", sp("sms_config").getString(PHONE + "CARDENDTIME", "x"));
        assertEquals(shown, ((TextView) a.findViewById(R.id.sms_end_time_tv)).getText().toString());
    }

    @Test
    public void unreachableServerLeavesEmptyGrids() {
        login();
        // With the server stopped, the end-time cache is blanked the same way, both grids stay
        // empty, and the charge button remains disabled.
        backend.stop();
        ChargeCenterActivity a = Robolectric.buildActivity(ChargeCenterActivity.class).setup().get();
        waitFor(() -> sp("sms_config").getString(PHONE + "ENDTIME", "x").isEmpty());
        idleFor(500);
        assertEquals(0, ((GridView) a.findViewById(R.id.charge_center_activity_sms_gv)).getAdapter().getCount());
        assertFalse(a.findViewById(R.id.bt_charge).isEnabled());
    }

    @Test
    public void detailsLinkAndBack() {
        login();
        ChargeCenterActivity a = chargeCenter();
        click(a.findViewById(R.id.charge_center_activity_detils_tv));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeDetailsActivity.class.getName(), next.getComponent().getClassName());
        click(a.findViewById(R.id.charge_center_activity_finish_iv));
        assertTrue(a.isFinishing());
    }
}
