/*
 * Drives the WeChat branch of the charge center under Robolectric. Paying creates a backend order
 * and stores its trade number in the "wechat_temp" preferences. WeChat's reply is then handed
 * straight to WXPayEntryActivity.onResp. Only a success reply (errCode 0) queries the server, and
 * the account's end time moves only when the backend has the order marked paid. Failed and
 * cancelled replies only show a result text and dialog. The backend, preferences, toasts and
 * waiting come from ChargeTest.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** WeChat pay. Without the WeChat app sendReq pays nothing; WeChat's answer is handed to onResp. */
public class WeChatPayTest extends ChargeTest {

    /**
     * Picks WeChat on the charge center and waits for the trade number to land in the preferences,
     * which shows the order request has returned. The first backend order must carry that same
     * number and the WeChat pay way.
     */
    private Backend.Order wechatOrder() {
        ChargeCenterActivity a = chargeCenter();
        pay(a, R.id.rb_payway_wechat);
        waitFor(() -> !sp("wechat_temp").getString("wechat_temp_orderinfo", "").isEmpty());
        Backend.Order o = orders().get(0);
        assertEquals(o.outTradeNo, sp("wechat_temp").getString("wechat_temp_orderinfo", ""));
        assertEquals("微信", o.payWay);
        return o;
    }

    /**
     * Builds a new entry screen for every reply, as WeChat would open one per answer. The short
     * idle lets the result text and dialog appear before the caller reads them.
     */
    private static WXPayEntryActivity answer(int errCode) {
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        w.onResp(resp);
        idleFor(10);
        return w;
    }

    private static String result(WXPayEntryActivity w) {
        return ((TextView) w.findViewById(R.id.tv_pay_result)).getText().toString();
    }

    @Test
    public void orderIsStoredAndSendReqPaysNothing() {
        login();
        long end = account().endTime;
        Backend.Order o = wechatOrder();
        idleFor(1000);
        assertNull(toast()); // the request went to sendReq without an error
        assertFalse(o.paid);
        assertEquals(end, account().endTime);
        // WeChat never answered, so no query may have been sent.
        assertFalse(backend.calls.contains("/api/weChat/queryNew"));
    }

    @Test
    public void successAnswerAsksTheServerWhichExtendsOnlyAPaidOrder() {
        login();
        long end = account().endTime;
        Backend.Order o = wechatOrder();

        // The first success reply comes while the order is still unpaid. The server answers with
        // the not-paid toast, the stored trade number is cleared, and the end time stays the same.
        WXPayEntryActivity w = answer(0);
        assertEquals("支付成功", result(w));
        assertEquals("支付结果：支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> "订单未支付".equals(toast()));
        assertEquals("", sp("wechat_temp").getString("wechat_temp_orderinfo", "x"));
        assertEquals(end, account().endTime);

        // The first reply cleared the stored number, so it is written back and the order marked
        // paid. The second reply then asks about the same order.
        sp("wechat_temp").edit().putString("wechat_temp_orderinfo", o.outTradeNo).commit();
        o.paid = true;
        answer(0);
        waitFor(() -> "支付成功".equals(toast()));
        // A paid order adds exactly 30 days: the old end plus 30 * Backend.DAY.
        assertEquals(end + 30 * Backend.DAY, account().endTime);
    }

    @Test
    public void failedAndCancelledAnswersAskNothing() {
        login();
        // errCode -1 shows the failure text and -2 the cancel text.
        assertEquals("支付失败", result(answer(-1)));
        WXPayEntryActivity w = answer(-2);
        assertEquals("支付取消", result(w));
        // Idles long enough for a stray query to be sent before checking that none was.
        idleFor(500);
        assertFalse(backend.calls.contains("/api/weChat/queryNew"));
        // cancelling the result dialog closes the screen
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.cancel();
        idleFor(10);
        assertTrue(w.isFinishing());
        assertNull(toast());
    }
}
