/*
 * Defines the SQLite schema of callshow.db and builds or migrates it when a DAO first opens it.
 * SQLiteOpenHelper compares the stored version with DB_VERSION. A new file runs onCreate, which
 * creates the tables in one pass; an older file runs onUpgrade from its old version. CardDao,
 * InterceptionRecord, MMSDao and MMSStatDao each create their own helper over the same file.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    /** 数据库默认名称 */
    private final static String DB_NAME = "callshow.db";
    /** 数据库版本号 */
    private final static int DB_VERSION = 7;
    
    // 通话短信彩信推送消息体信息表
    private final static String SQL_CREATE_MMS_INFO = "create table mms_info(_id integer primary key autoincrement,uuid text,user_name text,mms_subject text,mms_content text,mms_image_path text,identification int,is_updated int)";
    // 陌生人(NO_CONTACTS_DIALING)信息列表
    private final static String SQL_CREATE_STRANGER_CONTACTS_INFO = "create table stranger_contacts_info(_id integer primary key autoincrement,user_name text,phone_number text,nick_name text,create_time text,dial_mode  int,identification int,is_updated int)";
    // 黑名单联系人列表
    private final static String SQL_CREATE_BLACKLIST_CONSTACTS = "create table blacklist_contacts(_id integer primary key autoincrement,user_name text,phone_number text,nick_name text,)";
    // 用户信息表
    private final static String SQL_CREATE_USER_INFO = "create table user_info(_id integer primary key autoincrement,user_name text,password text,session_id text,prefer_industry text,role int,login_status int)";
    // 消息发送统计信息表
    private final static String SQL_CREATE_MSG_STATISTICS = "create table msg_statistics(_id integer primary key autoincrement,source_number text,user_name text,target_number text,sms_content text,send_time text,uuid text,send_type text,is_updated int)";
    // 我的名片信息表
    private final static String SQL_CREATE_CARD_INFO="create table my_card(user_name text,logo_path text,bg_path text,company_name text,department text,position text,card_holder text,tel_number text, wechat_number text,e_mail text,busness text)";
    // 拦截电话记录表
    private final static String SQL_CREATE_INTERCEPTION_RECORD="create table interception_record(phone_number text,interception_date text,flag int)";
    // 彩信统计表
    private final static String SQL_CREATE_MMS_STATISTICS = "create table mms_statistics(_id integer primary key autoincrement,user_name text,source_number text,target_number text,title text,mms_content text,send_time text,send_type text)";

    /**
     * Opens nothing yet; the file is created or migrated lazily on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a brand-new file, so these statements must already describe the latest
        // schema. interception_record already includes flag and user_info already includes role,
        // which onUpgrade adds separately for older files.
        db.execSQL(SQL_CREATE_MMS_INFO);
        db.execSQL(SQL_CREATE_STRANGER_CONTACTS_INFO);
        db.execSQL(SQL_CREATE_USER_INFO);
        db.execSQL(SQL_CREATE_MSG_STATISTICS);
        db.execSQL(SQL_CREATE_CARD_INFO);
        db.execSQL(SQL_CREATE_INTERCEPTION_RECORD);
        db.execSQL(SQL_CREATE_MMS_STATISTICS);
    }

    /**
     * 数据库升级操作。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through on purpose: a start version runs its own step and every later
        // step until a break. From 5, flag is added to interception_record and then mms_statistics
        // is created. From 1, the role column and mms_info are added, then interception_record and
        // mms_statistics are created; from 2 to 4 only those two tables are created.
        switch (oldVersion) {
            // An older user_info lacks role; the default 0 gives existing rows a value instead of
            // null.
            case 1: // 添加用户表角色字段,添加彩信信息表
                db.execSQL("alter table user_info add role int default 0");
                db.execSQL(SQL_CREATE_MMS_INFO);
            case 2:
            case 3:
            case 4:
                // 新建的拦截记录表已包含flag字段
                db.execSQL(SQL_CREATE_INTERCEPTION_RECORD);
                db.execSQL(SQL_CREATE_MMS_STATISTICS);
                break;
            // A version 5 file already has interception_record, so only the column is added. The
            // default 0 fills existing records, which shouldIntercept then matches when it is
            // called with flag 0.
            case 5: // 为拦截记录表添加flag字段
                db.execSQL("alter table interception_record add flag int default 0");
            case 6: // 添加彩信统计表
                db.execSQL(SQL_CREATE_MMS_STATISTICS);
                // An old version outside 1 to 6 matches no case and leaves the schema unchanged.
                break;
        }
    }
}
