/*
 * Checks paying through Alipay from the charge centre with helpers from ChargeTest. Each payment
 * creates one server order, and the payment SDK's answer decides the toast. Only status 9000 leads
 * to the verifyNew call. The server extends the SMS term only for an order it holds as paid, and
 * the screen then re-reads the new end date. Refused or unreachable order requests toast before
 * any order exists.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Alipay. The served PayTask answers unpaid here; only the test's own answer says 9000. */
public class AlipayTest extends ChargeTest {

    private Backend.Order alipayOrder(ChargeCenterActivity a) {
        pay(a, R.id.rb_payway_alipay);
        // The SDK's result is logged under the "msp" tag, and the toast follows; the test waits
        // for both.
        waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        waitFor(() -> toast() != null);
        List<Backend.Order> orders = orders();
        // Exactly one order must exist, so a retry or double submit would show here.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    @Test
    public void payTaskAnswersUnpaidAndEndTimesStay() {
        login();
        long end = account().endTime;
        ChargeCenterActivity a = chargeCenter();
        Backend.Order o = alipayOrder(a);
        assertEquals("支付宝", o.payWay);
        assertEquals(30.0, o.amount, 0.001);

        // The status code is taken from the first logged result by its resultStatus field.
        Matcher m = Pattern.compile("resultStatus=(\\d+)").matcher(ShadowLog.getLogsForTag("msp").get(0).msg);
        assertTrue(m.find());
        String status = m.group(1);
        assertNotEquals("9000", status);
        // The expected toast follows the status: 6001 is the cancel text, 6002 the network text,
        // any other non-9000 code the plain failure text.
        assertEquals(status.equals("6001") ? "支付已经取消" : status.equals("6002") ? "支付失败,网络连接出错" : "支付失败", toast());
        idleFor(500);
        // Without a 9000 status, verification is never called and the end time stays put.
        assertFalse(backend.calls.contains("/api/aliPay/verifyNew"));
        assertFalse(o.paid);
        assertEquals(end, account().endTime);
    }

    @Test
    public void paidAnswerVerifiesAndTheServerExtendsOnlyAPaidOrder() throws Exception {
        login();
        long end = account().endTime;
        ChargeCenterActivity a = chargeCenter();
        Backend.Order o = alipayOrder(a);
        // The result names the order's own out_trade_no, so verifyNew can look up that order.
        String result = "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + o.outTradeNo + "\",\"code\":\"10000\"}}";

        // the pay side has no record of payment: verifyNew runs, nothing is extended
        alipayAnswers(a, "9000", result);
        waitFor(() -> backend.calls.contains("/api/aliPay/verifyNew"));
        idleFor(500);
        assertEquals(end, account().endTime);

        // the pay side reports the order paid: verifyNew extends the SMS term and the screen re-reads it
        o.paid = true;
        alipayAnswers(a, "9000", result);
        // A paid order extends the end time by exactly 30 days.
        waitFor(() -> account().endTime == end + 30 * Backend.DAY);
        TextView smsEnd = a.findViewById(R.id.sms_end_time_tv);
        // The label shows the new end date followed by the expiry suffix, formatted through
        // SystemUtils.GetDate.
        waitFor(() -> smsEnd.getText().toString().equals(SystemUtils.GetDate(end + 30 * Backend.DAY) + "到期"));
    }

    @Test
    public void cancelAndNetworkAnswersToast() throws Exception {
        login();
        ChargeCenterActivity a = chargeCenter();
        alipayAnswers(a, "6001", "");
        idleFor(10);
        assertEquals("支付已经取消", toast());
        alipayAnswers(a, "6002", "");
        idleFor(10);
        assertEquals("支付失败,网络连接出错", toast());
        // Cancel and network answers never reach verification.
        assertFalse(backend.calls.contains("/api/aliPay/verifyNew"));
    }

    @Test
    public void refusedOrderShowsTheServerText() {
        login();
        ChargeCenterActivity a = chargeCenter();
        // With all sessions dropped, the order request is refused and the server's expired-login
        // text is shown, leaving no order.
        backend.sessions.clear();
        pay(a, R.id.rb_payway_alipay);
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        assertTrue(orders().isEmpty());
    }

    @Test
    public void unreachableOrderServerShowsChargeError() {
        login();
        ChargeCenterActivity a = chargeCenter();
        // An unreachable order server gives the generic charge error toast.
        backend.stop();
        pay(a, R.id.rb_payway_alipay);
        waitFor(() -> "充值出错".equals(toast()));
    }
}
