/*
 * Shared constants that BasicActivity implements: send-frequency codes, SharedPreferences file and
 * key names, broadcast and intent action strings, permission keys and external-storage
 * directories. Values are plain strings and ints matched exactly wherever they are used.
 */
package com.jalvemex.callshow.base;

import android.os.Environment;

/**
 * 静态变量定义
 */
public interface Definition {

    /**
     * Codes stored under the SMS and MMS send-frequency keys below; by their comments, 1 means
     * once within 24 hours, 2 once a week and 3 once a month.
     */
    int I_CHOICE_ONCE_A_DAY = 1; //每天一只
    int I_CHOICE_ONCE_A_WEEK = 2; //每星期一只
    int I_CHOICE_ONCE_A_MONTH = 3; //每月一只

    /**
     * Names ending in _config or _token name whole preference files, while plain names such as
     * card_hint_shown are keys inside a file.
     */
    String ACCESS_TOKEN = "com.jalvemex.callshow_access_token"; // 保存TOKEN的SP名字
    String SP_CARD_HINT_SHOWN = "card_hint_shown";
    String SP_SYSTEM_CONFIG = "com.jalvemex.callshow_system_config"; // SP储存基本配置文件名字
    String SP_SMS_CONFIG = "sms_config"; // SMS配置文件名字
    String S_WECHAT_GENERATED_APP_ID = "YOUR_WECHAT_APP_ID";
    String SP_WECHAT_PAY_TEMP = "wechat_temp";
    String WETCHAT_TEMP_ORDERINFO = "wechat_temp_orderinfo";

    /*SP*/
    String IS_FISRT_USE = "is_first_use";
    String IS_FISRT_TRY = "is_first_try";
    String PRE_SMS_INSERTED = "pre_sms_inserted";

    /**
     * These action strings use a different prefix from the S_INTENT actions, so receivers must
     * register with the exact string here.
     */
    String SMS_SEND_RESULT = "com.callshow.action.SMS_SEND_RESULT";
    String SMS_DELIVER_RESULT = "com.callshow.action.SMS_DILIVERY_RESULT";
    String MMS_SEND_RESULT = "com.callshow.action.MMS_SEND_RESULT";
    String MMS_DELIVER_RESULT = "com.callshow.action.MMS_DELIVER_RESULT";
    String SMS_TEMPORARY_TEXT = "com.callshow.action.sms_temporary_text";

    /**
     * The MMS keys below carry an mms_ prefix, so none of these SMS and MMS keys share a name and
     * both sets can sit in one preferences file.
     */
    String SMS_NATIVE_SEND = "native_send"; //短信本地发送
    String SMS_USER_NAME = "native_user_name";
    String SMS_USER_PASS = "native_user_pass";
    String SMS_CONFIG_SEND_FREQUENCE = "send_frequence"; //短信发送频率 {默认1:24小时内一次,2:一星期一次,3:一月一次}
    String SMS_CONFIG_INQUIRY = "inquiry_send"; //开启短信验证发送
    String SMS_CONFIG_OUT_CALL = "out_call"; //拨出后完成发送
    String SMS_CONFIG_TOKEN= "hastoken_send";
    String SMS_CONFIG_UNTOKEN= "untoken_send";

    String MMS_NATIVE_SEND = "mms_native_send"; //彩信本地发送
    String MMS_NET_SEND = "mms_net_send"; //  彩信网络发送
    String MMS_CONFIG_NOREPEAT= "mms_norepeat_send";//免重复发送
    String MMS_CONFIG_SEND_FREQUENCE = "mms_send_frequence"; //彩信发送频率 {默认1:24小时内一次,2:一星期一次,3:一月一次}
    String MMS_CONFIG_INQUIRY = "mms_inquiry_send"; //开启彩信验证发送
    String MMS_CONFIG_OUT_CALL = "mms_out_call"; //拨出后完成发送
    String MMS_CONFIG_TOKEN= "mms_hastoken_send";
    String MMS_CONFIG_UNTOKEN= "mms_untoken_send";

    String SMS_106_SEND = "106_send";

    /*INTENT ACTION*/
    String S_INTENT_SEND_SMS_NATIVE_ACTION = "com.jalvemex.callshow.action.send_sms_native";  //短信
    String S_INTENT_SEND_SMS_106_ACTION = "com.jalvemex.callshow.action.send_sms_106"; //106黑卡
    String S_INTENT_EDIT_AND_SAVE_SMS = "com.callshow.action.edit_and_save_sms";  //编辑保存系统短信
    String S_INTENT_ACTION_CHOICE_AND_SEND = "com.jalvemex.callshow.choice_and_send";  //开启选择发送
    String S_INTENT_ACTION_EDIT_AND_SEND = "com.jalvemex.callshow.edit_and_send";  //开启编辑发送
    String S_INTENT_UPDATE_SMS = "com.callshow.action.update_sms";  //更新自定义短信
    String S_INTENT_GET_USER_CONFIG = "com.callshow.action.get_user_config";  //更新用户配置

    String S_ACTION_REGISTER = "com.callshow.action.register";   //用户注册
    String S_ACTION_FIND_PASSWORD = "com.callshow.action.find_password";   //用户找回密码
    String S_ACTION_READ_PROTOCOL = "com.callshow.action.user_protocol";   //用户协议
    String S_ACTION_READ_PRIVACY = "com.callshow.action.privacy_protocol";   //用户隐私协议
    String S_ACTION_ABOUT_APP = "com.callshow.action.about_appication"; //关于应用
    String S_ACTION_PERSONAL = "com.jalvemex.callshow.personal";
    String S_ACTION_SMS_LIST_ENABLED = "com.callshow.sms_list_enabled";   //表情选择发送是否可用
    String USER_OPEN_SERVE = "com.jalvemex.callshow.action.open.serve";
    String S_INTENT_DOWNLOAD_NEW_APP = "com.callshow.action.download_new_app";  //下载新应用


    /*Params*/
    String MY_PACKAGE_NAME = "com.jalvemex.callshow";
    /**
     * Evaluates to "com.jalvemex.callshow.action.yao_yao".
     */
    String NEW_YAO_YAO = MY_PACKAGE_NAME + ".action.yao_yao"; // 有新的摇摇出现了
    String PROTPCOL_RESULT = "protocl_result";

    /*权限*/
    String AUTHOR_READ_CONTACTS = "read_contacts";
    String AUTHOR_READ_SMS = "read_sms_contacts";
    String AUTHOR_WRITE_EXTERNAL_STORAGE = "write_external_storage";
    String AUTHOR_READ_EXTERNAL_STORAGE = "read_external_storage";
    String AUTHOR_READ_PHONE_NUMBERS = "read_phone_num_contacts";
    String AUTHOR_READ_PHONE_STATE = "read_phone_state";
    String AUTHOR_SYSTEM_ALERT_WINDOW = "aleart_contacts";
    String AUTHOR_SEND_SMS = "send_sms";

    /**
     * Not compile-time constants, so they are built from getExternalStorageDirectory() once, when
     * this interface is first initialized. Each ends with a slash so a file name can be appended
     * directly.
     */
    String S_AUDIO_RECORD_PATH = Environment.getExternalStorageDirectory() + "/callshow/audiorecord/";
    String S_APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/callshow/app/";
    String S_CRASH_LOG_PATH = Environment.getExternalStorageDirectory() + "/callshow/crashlog/";
    String S_PICTURE_PATH = Environment.getExternalStorageDirectory() + "/callshow/pictures/";
    String S_THUMB_NAIL_PATH = Environment.getExternalStorageDirectory() + "/callshow/thumbnail/";
    String S_TEMP_FILE_PATH = Environment.getExternalStorageDirectory() + "/callshow/temp/";
    String S_RSA_KEY_PATH = Environment.getExternalStorageDirectory() + "/callshow/keys/";

}
