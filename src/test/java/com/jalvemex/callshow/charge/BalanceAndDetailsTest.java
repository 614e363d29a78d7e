/*
 * Tests of the recharge-history and balance screens, run under Robolectric against the fake
 * backend. Each test logs in, seeds paid orders straight into backend.orders, opens a screen and
 * waits for its server answer before reading the rendered views. Refused sessions (cleared
 * backend.sessions) and a stopped backend check the fallback display. The screens' navigation is
 * checked through the intents Robolectric records.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.ui.modules.charge.BalanceMainActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeDetailsActivity;
import com.jalvemex.callshow.utils.TimeConvert;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recharge history and balance. */
public class BalanceAndDetailsTest extends ChargeTest {

    /**
     * Each order gets a key built from System.nanoTime(), so two calls in one test never overwrite
     * each other in the map. Its insertTime is one second in the past. The balance screen sums
     * these orders, so seeding 30 and 50 shows ¥80.00.
     */
    private Backend.Order paidOrder(double amount) {
        Backend.Order o = new Backend.Order();
        o.outTradeNo = "T" + System.nanoTime();
        o.phone = PHONE;
        o.payWay = "支付宝";
        o.kind = "paydhwx";
        o.amount = amount;
        o.insertTime = System.currentTimeMillis() - 1000;
        o.paid = true;
        backend.orders.put(o.outTradeNo, o);
        return o;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ChargeDetailsActivity details() {
        // The screen has rendered once /api/account/query has been called. The extra 300 ms of
        // idling lets the answer reach the list adapter before the assertions run.
        ChargeDetailsActivity a = Robolectric.buildActivity(ChargeDetailsActivity.class).setup().get();
        waitFor(() -> backend.calls.contains("/api/account/query"));
        idleFor(300);
        return a;
    }

    private BalanceMainActivity balance() {
        BalanceMainActivity a = Robolectric.buildActivity(BalanceMainActivity.class, new Intent(app(), BalanceMainActivity.class)).setup().get();
        // The total text becomes non-empty on success and on failure alike, so this wait also
        // serves the refusal tests, where ¥00.00 is shown.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_total_balance).length() > 0);
        return a;
    }

    @Test
    public void historyListsPaidRecharges() {
        login();
        Backend.Order o = paidOrder(30);
        ChargeDetailsActivity a = details();
        ListView lv = a.findViewById(R.id.lv_charge_details);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a fresh row, which reflects its current data.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("支付宝", text(row, R.id.tv_charge_way));
        assertEquals(TimeConvert.convert2String(o.insertTime), text(row, R.id.tv_charge_time));
        assertEquals("+30.00", text(row, R.id.tv_charge_amount));
        assertEquals("金额：30.00", text(row, R.id.tv_total_balance));
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void historyWithoutRechargesOrWithARefusalShowsTheEmptyView() {
        login();
        assertEquals(View.VISIBLE, details().findViewById(R.id.emptyView).getVisibility());
        paidOrder(30);
        // With the sessions cleared the backend refuses the stored session, so the list stays
        // empty even though a paid order exists.
        backend.sessions.clear();
        ChargeDetailsActivity a = details();
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_charge_details)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void balanceShowsTheAmountAndLeadsOn() {
        login();
        paidOrder(30);
        paidOrder(50);
        BalanceMainActivity a = balance();
        assertEquals("¥80.00", text(a.getWindow().getDecorView(), R.id.tv_total_balance));
        assertEquals("余额", text(a.getWindow().getDecorView(), R.id.title_bar_middle));

        // The right title button opens the history without finishing, while tv_go_charge opens the
        // charge centre and finishes this screen.
        click(a.findViewById(R.id.bt_txt_right));
        assertEquals(ChargeDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a.findViewById(R.id.tv_go_charge));
        assertEquals(ChargeCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void balanceRefusedOrUnreachableShowsZeroAndFailure() {
        login();
        backend.sessions.clear();
        BalanceMainActivity a = balance();
        assertEquals("¥00.00", text(a.getWindow().getDecorView(), R.id.tv_total_balance));
        assertEquals("请求数据失败", toast());

        // An unreachable server gives the same zero text and failure toast as a refused session.
        backend.stop();
        BalanceMainActivity b = balance();
        assertEquals("¥00.00", text(b.getWindow().getDecorView(), R.id.tv_total_balance));
        assertEquals("请求数据失败", toast());
    }
}
