/*
 * Runs CallShowService under Robolectric and drives it through the telephony shadow's call states,
 * checking which calls end in an SMS and to whom. setUpService logs in and turns on the missed,
 * answered and outgoing switches. It also sets the local text and a service end time ten days
 * ahead, clears the SMS shadow and creates the service, so each test starts with sending allowed
 * and then narrows it. Results are read from the last multipart SMS, the stranger and statistics
 * tables, started activity or service intents, and the backend's records. Some tests start the
 * service with one action: a native send, the user-config refresh or the app download.
 */
package com.jalvemex.callshow.sms;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.backend.Request;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.my.BlackContractAddActivity;
import com.jalvemex.callshow.db.SmsStatDao;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.model.SmsStatModel;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.sms.MultiSendActivity;
import com.jalvemex.callshow.ui.modules.sms.StrangerPhoneListActivity;
import com.jalvemex.callshow.ui.view.dialog.SystemHintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CallShowService, the after-call rules and its other actions. */
@RunWith(RobolectricTestRunner.class)
public class CallShowServiceTest extends SmsTest {
    /**
     * Not a contact at the start, so a call from it counts as a stranger's.
     */
    private static final String CALLER = "13911112222";
    private ShadowTelephonyManager phone;
    private ShadowSmsManager sms;

    @Before
    public void setUpService() {
        login();
        // The end time is now plus 10 × 86400000 ms, ten days ahead; send_type 1 comes back as "1"
        // in the statistics row.
        sp().edit().putBoolean("untoken_send", true).putBoolean("hastoken_send", true).putBoolean("out_call", true)
                .putString("sms_local_final", "沃秀科技欢迎您").putInt("send_type", 1)
                .putString(PHONE + "ENDTIME", String.valueOf(System.currentTimeMillis() + 86400000L * 10)).commit();
        sms = shadowOf(SmsManager.getDefault());
        // Clearing first means a null from sentTo() shows that nothing was sent since then.
        sms.clearLastSentMultipartTextMessageParams();
        phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        // The service is created last, after the switches are set, and its call-state handling is
        // what the tests below trigger.
        Robolectric.buildService(CallShowService.class).create();
    }

    /**
     * Ringing then idle with no offhook in between is a missed call.
     */
    private void missedCall(String number) {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    private String sentTo() {
        ShadowSmsManager.TextMultipartParams p = sms.getLastSentMultipartTextMessageParams();
        // Null when no multipart SMS was sent since the last clear.
        return p == null ? null : p.getDestinationAddress();
    }

    @Test
    public void missedCallSendsRecordsStrangerAndDelivery() throws Exception {
        missedCall(CALLER);
        assertEquals(CALLER, sentTo());
        // The parts joined back equal the configured local text, so a long text split into parts
        // still matches.
        assertEquals("沃秀科技欢迎您", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        assertEquals(CALLER, strangers().get(0).getContractsNum());
        // the delivery report is recorded in msg_statistics
        List<PendingIntent> delivered = sms.getLastSentMultipartTextMessageParams().getDeliveryIntents();
        // Firing the delivery PendingIntent and idling the main looper runs the receiver that
        // writes the statistics row.
        delivered.get(0).send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<SmsStatModel> stats = SmsStatDao.getSmsStatDao(app()).getSmsStat();
        assertEquals(1, stats.size());
        assertEquals(CALLER, stats.get(0).getTarget_number());
        assertEquals("1", stats.get(0).getSendType());
        // the same caller again today: throttled
        sms.clearLastSentMultipartTextMessageParams();
        // A second missed call from the same number on the same day sends nothing.
        missedCall(CALLER);
        assertNull(sentTo());
    }

    @Test
    public void answeredAndOutgoingCallsFollowTheirSwitches() {
        // Ringing, offhook, then idle is an answered call, which is governed by its own switch.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, CALLER);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(CALLER, sentTo());

        // For an outgoing call, the number comes from the broadcast; the looper is idled so it is
        // received before the offhook and idle states arrive.
        app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13933334444"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals("13933334444", sentTo());
    }

    @Test
    public void switchesOffSendNothing() {
        // With all three switches off, the missed, answered and outgoing paths all stay silent.
        sp().edit().putBoolean("untoken_send", false).putBoolean("hastoken_send", false).putBoolean("out_call", false).commit();
        missedCall(CALLER);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13955556666");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13933334444"));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(sentTo());
    }

    @Test
    public void blackListedAndKnownNumbers() {
        // A stranger entry marked black for CALLER stops its SMS.
        addStranger(CALLER, "骚扰", 1, 1);
        missedCall(CALLER);
        assertNull(sentTo());
        contact("张三", "13977778888");
        // A saved contact still gets the SMS but adds no stranger row, so the count stays at
        // CALLER's one entry.
        missedCall("13977778888");
        assertEquals("13977778888", sentTo());
        assertEquals(1, strangers().size()); // a contact is no stranger
    }

    @Test
    public void databaseOfVersion2IsUpgradedAndCallsAreAnswered() {
        // the file as version 2 left it: no interception_record, no mms_statistics
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app().getDatabasePath("callshow.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("drop table interception_record");
        old.execSQL("drop table mms_statistics");
        old.setVersion(2);
        old.close();
        missedCall(CALLER);
        assertEquals(CALLER, sentTo());
    }

    @Test
    public void secondMessageToTheSameNumberHasItsOwnDeliveryReport() {
        missedCall(CALLER);
        // A second message with its own content and send type is sent through the native-send
        // action to a new service instance, with flags 0 and startId 1.
        MessageWrapper w = new MessageWrapper();
        w.setTartgetNumber(CALLER);
        w.setContent("新年快乐");
        w.setMsgFlag(4);
        Robolectric.buildService(CallShowService.class, new Intent("com.jalvemex.callshow.action.send_sms_native")
                .putExtra("message_wrapper", w)).create().startCommand(0, 1);
        // getSavedIntent reads the intent inside the delivery PendingIntent, showing it carries
        // the second message's values and not the first's.
        Intent report = shadowOf(sms.getLastSentMultipartTextMessageParams().getDeliveryIntents().get(0)).getSavedIntent();
        assertEquals("新年快乐", report.getStringExtra("sms_content"));
        assertEquals(4, report.getIntExtra("send_type", 0));
    }

    @Test
    public void blackListedContactStaysBlackWhenTheStrangerListsLoad() {
        // CALLER is picked as a contact in the black-list add screen; then the stranger list and
        // the multi-send strangers tab load, and through all of this CALLER must stay black.
        contact("李四", CALLER);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BlackContractAddActivity add = Robolectric.buildActivity(BlackContractAddActivity.class).setup().get();
        ListView picks = add.findViewById(R.id.group_send_lv_list);
        // The contact list loads after the screen starts, so the test waits for its one row.
        waitFor(() -> picks.getAdapter().getCount() == 1);
        row(picks, 0).findViewById(R.id.contract_choose_lay).performClick();
        add.findViewById(R.id.multi_send_tv).performClick();
        Robolectric.buildActivity(StrangerPhoneListActivity.class).setup();
        MultiSendActivity multi = Robolectric.buildActivity(MultiSendActivity.class).setup().get();
        multi.findViewById(R.id.rg_btn_sms_mine).performClick();
        ListView strangersTab = multi.findViewById(R.id.group_send_lv_list);
        waitFor(() -> strangersTab.getAdapter().getCount() == 1);
        assertTrue(StrangerContactDao.getInstance(app()).isBlackContact(PHONE, CALLER));
        missedCall(CALLER);
        assertNull(sentTo());
    }

    @Test
    public void monthlyFrequencyThrottlesRecentRecipient() {
        // A record from five days ago blocks sending while send_frequence is 3, and no longer does
        // once it is 1.
        sp().edit().putInt("send_frequence", 3).commit();
        SmsStatModel old = new SmsStatModel();
        old.setTarget_number(CALLER);
        old.setSend_time(com.jalvemex.callshow.utils.TimeConvert.convert2String(System.currentTimeMillis() - 86400000L * 5));
        SmsStatDao.getSmsStatDao(app()).insertSmsStat(old);
        missedCall(CALLER);
        assertNull(sentTo());
        sp().edit().putInt("send_frequence", 1).commit();
        missedCall(CALLER);
        assertEquals(CALLER, sentTo());
    }

    @Test
    public void expiredServiceAsksToRenew() {
        // An end time one second past stops the SMS and starts the renewal prompt, whose OK button
        // opens the charge centre.
        sp().edit().putString(PHONE + "ENDTIME", String.valueOf(System.currentTimeMillis() - 1000)).commit();
        missedCall(CALLER);
        assertNull(sentTo());
        Intent prompt = nextActivity();
        assertEquals(SystemHintDialog.class.getName(), prompt.getComponent().getClassName());
        assertEquals("com.jalvemex.callshow.action.open.serve", prompt.getAction());
        SystemHintDialog d = Robolectric.buildActivity(SystemHintDialog.class, prompt).setup().get();
        eventClick(d.findViewById(R.id.dialog_btn_ok));
        assertEquals(ChargeCenterActivity.class.getName(), nextActivity().getComponent().getClassName());
        // no end time known counts as expired too
        sp().edit().remove(PHONE + "ENDTIME").commit();
        missedCall("13900001111");
        assertNull(sentTo());
    }

    @Test
    public void askFirstThenSendOnOk() {
        // With inquiry_send on, the call only starts a confirm dialog; its OK starts the service
        // with the message_wrapper, which is then run on a new service instance to send.
        sp().edit().putBoolean("inquiry_send", true).commit();
        missedCall(CALLER);
        assertNull(sentTo());
        Intent ask = nextActivity();
        assertEquals("com.jalvemex.callshow.action.send_sms_native", ask.getAction());
        SystemHintDialog d = Robolectric.buildActivity(SystemHintDialog.class, ask).setup().get();
        eventClick(d.findViewById(R.id.dialog_btn_ok));
        Intent send = nextService();
        assertEquals(CALLER, ((MessageWrapper) send.getSerializableExtra("message_wrapper")).getTartgetNumber());
        Robolectric.buildService(CallShowService.class, send).create().startCommand(0, 1);
        assertEquals(CALLER, sentTo());
    }

    @Test
    public void channel106SendsThroughTheGateway() {
        // The 106 channel with send_type 2 sends nothing through SmsManager; the backend instead
        // receives the number and the custom text, not the local text.
        sp().edit().putBoolean("106_send", true).putInt("send_type", 2).putString(PHONE + "SMS_TEXT_CUSTOM", "自定义短信").commit();
        missedCall(CALLER);
        assertNull(sentTo());
        waitFor(() -> !backend.sentSms.isEmpty());
        JSONObject sent = backend.sentSms.get(0);
        assertEquals(CALLER, sent.getString("receiveTelphone"));
        assertEquals("自定义短信", sent.getString("content"));
    }

    @Test
    public void userConfigRefreshesEndTimesAndCompany() {
        backend.accounts.get(PHONE).companyName = "沃秀科技";
        backend.accounts.get(PHONE).companyPhone = "0755-1234";
        // ENDTIME is removed so the wait below can see the refresh write it again.
        sp().edit().remove(PHONE + "ENDTIME").commit();
        Robolectric.buildService(CallShowService.class,
                new Intent("com.callshow.action.get_user_config")).create().startCommand(0, 1);
        waitFor(() -> sp().contains(PHONE + "ENDTIME") && sp().contains("SMS_TEXT"));
        assertEquals(String.valueOf(backend.accounts.get(PHONE).endTime), sp().getString(PHONE + "ENDTIME", ""));
        assertEquals(String.valueOf(backend.accounts.get(PHONE).cardEndTime), sp().getString(PHONE + "CARDENDTIME", ""));
        // SMS_TEXT is built from the backend's company name and phone.
        assertEquals("沃秀科技真诚期待您的合作和支持！联系电话：0755-1234。", sp().getString("SMS_TEXT", ""));
    }

    @Test
    public void newAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Request.Part's constructor is not public, so reflection builds the three-byte upload
        // that the backend serves as callshow.apk.
        Constructor<Request.Part> part = Request.Part.class.getDeclaredConstructor(String.class, String.class, String.class, byte[].class);
        part.setAccessible(true);
        backend.uploads.put("callshow.apk", part.newInstance("file", "callshow.apk", "application/octet-stream", new byte[]{1, 2, 3}));
        Robolectric.buildService(CallShowService.class,
                new Intent("com.callshow.action.download_new_app")).create().startCommand(0, 1);
        // peekNextStartedActivity() leaves the intent queued, so nextActivity() still gets it
        // below.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().endsWith("/callshow/app/callshow.apk"));
        // The file length equals the three bytes served, so the whole download was saved.
        assertEquals(3, apk.length());
    }
}
