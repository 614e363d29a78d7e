/*
 * A sticky background service that watches call state and, when a call ends, decides whether to
 * send an after-call SMS. It checks login, a blacklist, the per-call-type switch, throttling and
 * expiry, then picks the text and sends it natively, through 106, or after asking in a dialog.
 * Delivery reports become SmsStatModel rows, which later throttle checks read back. Start commands
 * also trigger sending, a refresh of the user config into preferences, or an app update download.
 */
package com.jalvemex.callshow.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.Tasks.launcher.Sms106Launcher;
import com.jalvemex.callshow.Tasks.launcher.SmsNativeLauncher;
import com.jalvemex.callshow.db.InterceptionRecord;
import com.jalvemex.callshow.db.SmsStatDao;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.model.MyCompanyBean;
import com.jalvemex.callshow.model.RespShareModel;
import com.jalvemex.callshow.model.SmsStatModel;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.view.dialog.SystemHintDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.TimeConvert;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 后台服务：挂机短信（来电/去电结束后按规则发短信）、发送短信、记录发送结果、更新用户配置、下载新版本。
 */
public class CallShowService extends Service implements Definition {

    /** 挂机短信的发送标记（SmsWrapper.msgFlag 1：手机上的APP发送） */
    private static final int MSG_FLAG_CALL = 1;

    /**
     * The SP_SMS_CONFIG preferences hold every rule and text the after-call flow reads, as well as
     * what getUserConfig and getShareLink write.
     */
    private SharedPreferences mSP;
    private TelephonyManager mTelephonyManager;

    /**
     * Starts at IDLE, so the first IDLE callback does not count as a finished call.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * True only when the current call began by ringing. The outgoing-call broadcast clears it and
     * so does the IDLE state.
     */
    private boolean isIncoming;
    /**
     * Set on ringing or by the outgoing broadcast, and cleared at IDLE so a later call never
     * reuses it.
     */
    private String callNumber;

    private final PhoneStateListener mCallListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            handleCallState(state, incomingNumber);
        }
    };

    /** 去电号码 */
    private final BroadcastReceiver mOutgoingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The outgoing broadcast comes before OFFHOOK, so the IDLE that follows is reported as
            // an outgoing call.
            isIncoming = false;
            callNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
    };

    /** 短信发送/送达结果 */
    private final BroadcastReceiver mSmsResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A send result is only logged; only a delivery report writes a record, so throttling
            // counts delivered messages.
            if (SMS_SEND_RESULT.equals(intent.getAction())) {
                LogUtils.d("SMS_SEND_RESULT", getResultCode() == Activity.RESULT_OK ? "发送成功" : "发送失败:" + getResultCode());
            } else if (SMS_DELIVER_RESULT.equals(intent.getAction())) {
                SmsStatModel stat = new SmsStatModel();
                // Looked up when the report arrives, so the record carries whoever is logged in at
                // that moment.
                UserInfoModel userInfo = UserInfoDao.getInstance(context).getLoginUserInfo();
                stat.setSource_number(userInfo == null ? "" : userInfo.getUserName());
                // Missing string extras give null here; a missing send_type gives 0.
                stat.setTarget_number(intent.getStringExtra("target_number"));
                stat.setSms_content(intent.getStringExtra("sms_content"));
                stat.setSend_time(TimeConvert.convert2String(System.currentTimeMillis()));
                stat.setIs_updated(0);
                stat.setSendType(String.valueOf(intent.getIntExtra("send_type", 0)));
                stat.setUuid(UUID.randomUUID().toString());
                // These rows feed isThrottled, through recordExist and getSmsStat.
                SmsStatDao.getSmsStatDao(context).insertSmsStat(stat);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded before any receiver or listener is registered, so callbacks never see a null mSP.
        mSP = getSharedPreferences(SP_SMS_CONFIG, Context.MODE_PRIVATE);
        IntentFilter smsFilter = new IntentFilter(SMS_SEND_RESULT);
        smsFilter.addAction(SMS_DELIVER_RESULT);
        registerReceiver(mSmsResultReceiver, smsFilter);
        registerReceiver(mOutgoingReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered last, so any call-state callback already finds the preferences and receivers
        // in place.
        mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can pass a null intent; action is then null and no branch runs.
        String action = intent == null ? null : intent.getAction();
        if (S_INTENT_SEND_SMS_NATIVE_ACTION.equals(action)) {
            // The same "message_wrapper" extra that afterCall puts on the dialog intent, so a
            // confirmed send comes back through here.
            MessageWrapper wrapper = (MessageWrapper) intent.getSerializableExtra("message_wrapper");
            if (wrapper != null) new SmsNativeLauncher(this).send(wrapper);
        } else if (S_INTENT_SEND_SMS_106_ACTION.equals(action)) {
            MessageWrapper wrapper = (MessageWrapper) intent.getSerializableExtra("message_wrapper");
            if (wrapper != null) new Sms106Launcher(this).send(wrapper);
        } else if (S_INTENT_GET_USER_CONFIG.equals(action)) {
            getUserConfig();
        } else if (S_INTENT_DOWNLOAD_NEW_APP.equals(action)) {
            downloadNewApp();
        }
        // Asks the system to recreate the service after it is killed, which keeps call watching
        // running.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Undoes each registration from onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        mTelephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(mSmsResultReceiver);
        unregisterReceiver(mOutgoingReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 响铃→挂断 = 未接；响铃→通话→挂断 = 已接；无响铃的通话→挂断 = 去电。
     */
    private void handleCallState(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callNumber = incomingNumber;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // RINGING then IDLE means a missed call. RINGING, OFFHOOK, IDLE is answered when
                // isIncoming is still true. OFFHOOK then IDLE after the outgoing broadcast is an
                // outgoing call.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    afterCall(callNumber, SMS_CONFIG_UNTOKEN);// 未接
                } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    afterCall(callNumber, isIncoming ? SMS_CONFIG_TOKEN : SMS_CONFIG_OUT_CALL);// 已接 / 去电
                }
                // Reset after every IDLE so the state of one call cannot leak into the next.
                isIncoming = false;
                callNumber = null;
                break;
            default:
                break;
        }
        // Updated after the switch, so the IDLE branch compares with the state that came before.
        lastState = state;
    }

    /**
     * 挂机短信规则，依次：已登录、开关、黑名单、陌生号码记录、发送频率、短信业务到期、按send_type取短信、询问或直接发送。
     */
    private void afterCall(String number, String switchKey) {
        // Without a number or a PublicStaticData.id, nothing happens, and not even the stranger
        // record is written.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(PublicStaticData.id)) {
            return;
        }
        UserInfoModel userInfo = UserInfoDao.getInstance(this).getLoginUserInfo();
        if (userInfo == null) {
            return;
        }
        String userName = userInfo.getUserName();
        // Spaces are removed before the blacklist check, the stranger record and the send, so all
        // three use the same form of the number.
        number = number.replace(" ", "");
        StrangerContactDao strangerDao = StrangerContactDao.getInstance(this);
        if (strangerDao.isBlackContact(userName, number)) {
            return;
        }
        // A number not in the contacts is recorded as a stranger even when the switch is off or
        // sending is throttled later.
        if (!PhoneNumberChecker.contactlistContains(this, number)) {
            StrangerContactsModel stranger = new StrangerContactsModel();
            stranger.setCurrentUser(userName);
            stranger.setContractsNum(number);
            stranger.setNick_name("");
            stranger.setCreateTime(TimeConvert.convert2String(System.currentTimeMillis()));
            stranger.setDialMode(1);
            stranger.setIdentification(0);
            stranger.setIsUpdated(0);
            strangerDao.queryAndInsert(stranger);
        }
        // switchKey is the UNTOKEN, TOKEN or OUT_CALL preference chosen in handleCallState; a
        // missing key counts as off.
        if (!mSP.getBoolean(switchKey, false) || isThrottled(number)) {
            return;
        }
        // When expired, no SMS is sent; the service dialog opens instead.
        if (isExpired(userName)) {
            Intent serve = new Intent(this, SystemHintDialog.class);
            serve.setAction(USER_OPEN_SERVE);
            // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
            serve.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(serve);
            return;
        }
        String content;
        // 2 reads the user's custom text, 4 the temporary text, and any other value, including the
        // default 1, reads "sms_local_final".
        switch (mSP.getInt("send_type", 1)) {
            case 2:
                content = mSP.getString(userName + "SMS_TEXT_CUSTOM", "");
                break;
            case 4:
                content = mSP.getString(SMS_TEMPORARY_TEXT, "");
                break;
            default:
                content = mSP.getString("sms_local_final", "");
                break;
        }
        // An empty text for the chosen type stops the send without any notice.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        MessageWrapper wrapper = new MessageWrapper();
        wrapper.setContent(content);
        wrapper.setTartgetNumber(number);
        wrapper.setMsgFlag(MSG_FLAG_CALL);
        // One flag picks the channel for both the dialog and the direct send, so the user confirms
        // the same route that would run without asking.
        boolean by106 = mSP.getBoolean(SMS_106_SEND, false);
        // When asking is on, the dialog gets the send action as its intent action and the wrapper
        // as an extra. It sends nothing itself here.
        if (mSP.getBoolean(SMS_CONFIG_INQUIRY, false)) {
            Intent ask = new Intent(this, SystemHintDialog.class);
            ask.setAction(by106 ? S_INTENT_SEND_SMS_106_ACTION : S_INTENT_SEND_SMS_NATIVE_ACTION);
            ask.putExtra("message_wrapper", wrapper);
            ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ask);
        } else if (by106) {
            new Sms106Launcher(this).send(wrapper);
        } else {
            new SmsNativeLauncher(this).send(wrapper);
        }
    }

    /**
     * send_frequence：1 每日一次，2 每周一次，3 每月一次（未设置按每日一次）。
     */
    private boolean isThrottled(String number) {
        SmsStatDao statDao = SmsStatDao.getSmsStatDao(this);
        if (statDao.recordExist(number)) {
            return true;
        }
        int frequence = mSP.getInt(SMS_CONFIG_SEND_FREQUENCE, I_CHOICE_ONCE_A_DAY);
        // Weekly gives 7 and monthly gives 30. Daily, a missing setting or any other value gives
        // 1, which relies on the recordExist check alone.
        int days = frequence == I_CHOICE_ONCE_A_WEEK ? 7 : frequence == I_CHOICE_ONCE_A_MONTH ? 30 : 1;
        if (days > 1) {
            // 24L makes the product a long. For weekly, 6 × 86,400,000 = 518,400,000 ms back, and
            // the text before the first space of that time becomes the cut-off.
            String since = TimeConvert.convert2String(System.currentTimeMillis() - (days - 1) * 24L * 60 * 60 * 1000).split(" ")[0];
            // Walks every stored record; a match on target number with a send time not before the
            // cut-off blocks the send.
            for (SmsStatModel stat : statDao.getSmsStat()) {
                if (number.equals(stat.getTarget_number()) && stat.getSend_time() != null
                        && stat.getSend_time().compareTo(since) >= 0) {
                    return true;
                }
            }
        }
        // The last check is delegated: a false answer from shouldIntercept for this number and
        // MSG_FLAG_CALL counts as throttled.
        return !InterceptionRecord.getInstance(this).shouldIntercept(number, MSG_FLAG_CALL);
    }

    /** 短信业务到期时间（毫秒），未取得或已过期都视为到期 */
    private boolean isExpired(String userName) {
        try {
            // The stored text is compared as epoch milliseconds; a value equal to now already
            // counts as expired.
            return Long.valueOf(mSP.getString(userName + "ENDTIME", "")) <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            // A missing key gives "", and any text that does not parse as a long counts as expired
            // too.
            return true;
        }
    }

    /**
     * 更新用户配置：业务到期时间（login/endTime）与公司信息、默认短信（register/queryCompany），
     * 名片链接 CARD_SHORT 与企业网址 WEB_SHORT（名片、企业名片的分享链接）。
     */
    private void getUserConfig() {
        final UserInfoModel userInfo = UserInfoDao.getInstance(this).getLoginUserInfo();
        // Both a stored login and PublicStaticData.id are needed, because the calls below use
        // different session values.
        if (userInfo == null || TextUtils.isEmpty(PublicStaticData.id)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", userInfo.getSessionId());
        // The four requests run independently with no order between them; each writes its own keys
        // only when its reply passes its checks.
        HttpXUtils.get("https://api.example/api/login/endTime", params, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                JSONObject data = json.getJSONObject("data");
                // Writes ENDTIME, which isExpired reads, and CARDENDTIME, both stored as text
                // under the user name prefix.
                if (json.getJSONObject("msg").getIntValue("status") == 0 && data != null) {
                    mSP.edit().putString(userInfo.getUserName() + "ENDTIME", data.getLong("endTime") + "")
                            .putString(userInfo.getUserName() + "CARDENDTIME", data.getLong("cardEndTime") + "")
                            .commit();
                }
            }
        });
        Map<String, Object> companyParams = new HashMap<String, Object>();
        // Unlike the other three calls, this one sends PublicStaticData.id rather than the user's
        // sessionId.
        companyParams.put("sessionId", PublicStaticData.id);
        HttpXUtils.get("https://service.example/api/register/queryCompany", companyParams, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                MyCompanyBean companyBean = JSON.parseObject(result, MyCompanyBean.class);
                // Only a status of 0 with a non-empty company name replaces the stored company
                // fields and the default SMS_TEXT. For example, company "A" and phone "123" give
                // "A", then the fixed sentence, then "123。".
                if (companyBean.getMsg().getStatus() == 0
                        && !TextUtils.isEmpty(companyBean.getData().getMember().getCompanyName())) {
                    mSP.edit()
                            .putString("company", companyBean.getData().getMember().getCompanyName())
                            .putString("user_name", companyBean.getData().getMember().getName())
                            .putString("phone", companyBean.getData().getMember().getPhone())
                            .putString("SMS_TEXT", companyBean.getData().getMember().getCompanyName() + "真诚期待您的合作和支持！联系电话："
                                    + companyBean.getData().getMember().getPhone() + "。")
                            .putString("service_jalvemex", companyBean.getData().getMember().getJalvemex())
                            .putString("service_live", companyBean.getData().getMember().getLive())
                            .commit();
                }
            }
        });
        // 短信中的名片链接与企业网址：与个人中心、模板页的分享请求相同，存下 data.url（去掉空格）
        getShareLink("https://mingpian.vendor.example/index.php?m=api&c=Vbcard&a=share", userInfo, "CARD_SHORT");
        getShareLink("https://mingpian.cardhost.example/index.php?m=api&c=Company&a=share", userInfo, "WEB_SHORT");
    }

    /**
     * Posts the user's sessionId and keeps the earlier value under key unless the reply gives a
     * usable url.
     */
    private void getShareLink(String url, UserInfoModel userInfo, final String key) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", userInfo.getSessionId());
        HttpXUtils.postByMap(url, params, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                RespShareModel model = JSON.parseObject(result, RespShareModel.class);
                if (model.getCode() == 0 && model.getData() != null && !TextUtils.isEmpty(model.getData().getUrl())) {
                    mSP.edit().putString(key, model.getData().getUrl().replace(" ", "")).commit();
                }
            }
        });
    }

    /**
     * 下载版本信息中的安装包到 S_APP_DOWNLOAD_PATH/callshow.apk，下载完成后交给系统安装。
     */
    private void downloadNewApp() {
        // Reads data.url from the version reply; a missing data object or empty url stops before
        // any download.
        HttpXUtils.get("https://app.example/api/version/getVersion", new HashMap<String, Object>(), new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                if (data == null || TextUtils.isEmpty(data.getString("url"))) {
                    return;
                }
                // A fixed file name under S_APP_DOWNLOAD_PATH, so each download targets the same
                // path.
                final String saveFileName = S_APP_DOWNLOAD_PATH + "callshow.apk";
                HttpXUtils.DownLoadFile(data.getString("url"), saveFileName, null, new Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        // Checks the path it asked for rather than the callback's File before
                        // opening the installer.
                        File file = new File(saveFileName);
                        if (!file.exists()) {
                            return;
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // The package-archive MIME type makes ACTION_VIEW open the system
                        // installer for the file.
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.e("x.http", "onError :" + ex.toString());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                    }
                });
            }
        });
    }

    /**
     * Callback base whose subclasses only implement onSuccess; errors are logged and cancel and
     * finish do nothing.
     */
    private static abstract class SimpleCallback implements Callback.CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtils.e("CallShowService", ex.toString());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
