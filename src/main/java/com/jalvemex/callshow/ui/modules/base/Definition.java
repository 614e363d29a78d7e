/*
 * Collects constants shared across the app: external-storage directory paths, intent action
 * strings for opening screens and reporting SMS/MMS results, SharedPreferences file names and
 * keys, and frequency choice codes. Interface fields are implicitly public static final, so
 * ProtocolActivity, which implements the interface, could use them without the Definition prefix.
 */
package com.jalvemex.callshow.ui.modules.base;

import android.os.Environment;

public interface Definition {

    //音频录制路径
    String S_AUDIO_RECORD_PATH = Environment.getExternalStorageDirectory() + "/callshow/audiorecord/";
    String S_APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/callshow/app/";
    String S_CRASH_LOG_PATH = Environment.getExternalStorageDirectory() + "/callshow/crashlog/";
    String S_PICTURE_PATH = Environment.getExternalStorageDirectory() + "/callshow/pictures/";
    String S_THUMB_NAIL_PATH = Environment.getExternalStorageDirectory() + "/callshow/thumbnail/";
    String S_TEMP_FILE_PATH = Environment.getExternalStorageDirectory() + "/callshow/temp/";
    String S_RSA_KEY_PATH = Environment.getExternalStorageDirectory() + "/callshow/keys/";

    //页面跳转使用的固定action
    String S_ACTION_REGISTER = "com.callshow.action.register";
    String S_ACTION_ABOUT_APP = "com.callshow.action.about_appication";
    String S_ACTION_READ_PROTOCOL = "com.callshow.action.user_protocol";
    String S_ACTION_READ_PRIVACY = "com.callshow.action.privacy_protocol";
    String S_ACTION_FIND_PASSWORD = "com.callshow.action.find_password";
    String S_ACTION_PERSONAL = "com.jalvemex.callshow.personal";

    String S_WECHAT_GENERATED_APP_ID = "YOUR_WECHAT_APP_ID";//微信APPID
    String S_ACTION_SMS_LIST_ENABLED = "com.callshow.sms_list_enabled";

    //临时的，保存当成微信支付生成的订单
    String WETCHAT_TEMP_ORDERINFO = "wechat_temp_orderinfo";
    String SP_WECHAT_PAY_TEMP = "wechat_temp";

    String S_INTENT_EDIT_AND_SAVE_SMS = "com.callshow.action.edit_and_save_sms";//编辑并保存短信
    String S_INTENT_UPDATE_SMS = "com.callshow.action.update_sms";//更新短信数据

    String S_INTENT_ACTION_EDIT_AND_SEND = "com.jalvemex.callshow.edit_and_send";
    String S_INTENT_ACTION_CHOICE_AND_SEND = "com.jalvemex.callshow.choice_and_send";

    String S_INTENT_DOWNLOAD_NEW_APP = "com.callshow.action.download_new_app";
    String S_INTENT_GET_USER_CONFIG = "com.callshow.action.get_user_config";
    String S_INTENT_SEND_SMS_106_ACTION = "com.jalvemex.callshow.action.send_sms_106";
    String S_INTENT_SEND_SMS_NATIVE_ACTION = "com.jalvemex.callshow.action.send_sms_native";

    /**
     * The codes 1 to 3 distinguish daily, weekly and monthly choices.
     */
    static final int I_CHOICE_ONCE_A_DAY = 1;//每日一次
    static final int I_CHOICE_ONCE_A_WEEK = 2;//每周一次
    static final int I_CHOICE_ONCE_A_MONTH = 3;//每月一次

    String PROTPCOL_RESULT = "protocl_result";

    String NEW_YAO_YAO = "com.jalvemex.callshow.action.yao_yao";
    String USER_OPEN_SERVE = "com.jalvemex.callshow.action.open.serve";

    /**
     * Send and delivery use separate actions, so a receiver can tell the two result stages apart
     * for SMS and for MMS.
     */
    String SMS_SEND_RESULT = "com.callshow.action.SMS_SEND_RESULT";
    String SMS_DELIVER_RESULT = "com.callshow.action.SMS_DILIVERY_RESULT";
    String MMS_SEND_RESULT = "com.callshow.action.MMS_SEND_RESULT";
    String MMS_DELIVER_RESULT = "com.callshow.action.MMS_DELIVER_RESULT";

    //存储用户配置（SharedPreference文件名）
    String SP_SMS_CONFIG = "sms_config";
    String SP_CARD_HINT_SHOWN = "card_hint_shown";

    String SMS_NATIVE_SEND = "native_send";//本地发送
    String SMS_TEMPORARY_TEXT = "com.callshow.action.sms_temporary_text";//临时短信数据
    String SMS_USER_NAME = "native_user_name";//本地发送，用户名
    String SMS_USER_PASS = "native_user_pass";//本地发送，密码

    String SMS_CONFIG_SEND_FREQUENCE = "send_frequence";//一天最多可发送次数
    String SMS_CONFIG_INQUIRY = "inquiry_send";//前多少条是否询问发送
    String SMS_CONFIG_TOKEN = "hastoken_send";//有码时是否强制发送
    String SMS_CONFIG_UNTOKEN = "untoken_send";//无码时是否强制发送

    String SMS_CONFIG_OUT_CALL = "out_call";//去电时发送
    String SMS_106_SEND = "106_send";//配置时强制采用106短信

    String PRE_SMS_INSERTED = "pre_sms_inserted";

    String IS_FISRT_USE = "is_first_use";
    String IS_FISRT_TRY = "is_first_try";
    /**
     * The AUTHOR_* values are short plain keys, not Android permission names such as
     * android.permission.READ_CONTACTS, so they cannot be passed directly to a permission request.
     */
    String AUTHOR_READ_PHONE_STATE = "read_phone_state";
    String AUTHOR_READ_EXTERNAL_STORAGE = "read_external_storage";
    String AUTHOR_WRITE_EXTERNAL_STORAGE = "write_external_storage";
    String AUTHOR_READ_CONTACTS = "read_contacts";
    String AUTHOR_SEND_SMS = "send_sms";

    String MMS_NATIVE_SEND = "mms_native_send";
    String MMS_NET_SEND = "mms_net_send";

    String MMS_CONFIG_SEND_FREQUENCE = "mms_send_frequence";//一天最多可发送次数
    String MMS_CONFIG_INQUIRY = "mms_inquiry_send";//前多少条是否询问发送
    String MMS_CONFIG_TOKEN = "mms_hastoken_send";//有码时是否强制发送
    String MMS_CONFIG_UNTOKEN = "mms_untoken_send";//无码时是否强制发送
    String MMS_CONFIG_NOREPEAT = "mms_norepeat_send";//重复数据是否不发送

    String MMS_CONFIG_OUT_CALL = "mms_out_call";//去电时发送
}
