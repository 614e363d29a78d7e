/*
 * Stores and reads SMS statistics rows in the msg_statistics table for the logged-in user. One
 * shared instance wraps a single DataBaseHelper. Every getSmsStatDao call also reloads the
 * logged-in user from UserInfoDao into a static field. The insert, per-user delete, list and
 * recordExist calls then tag or filter rows with that user's name. Each synchronized method opens
 * the writable database, runs one statement or query and closes it, so calls on the shared
 * instance run one at a time.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvemex.callshow.model.SmsStatModel;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsStatDao {
    /**
     * Created lazily by getSmsStatDao and then reused, so the Context passed on first creation is
     * the one its DataBaseHelper keeps.
     */
    private static SmsStatDao sDao = null;
    private DataBaseHelper mHelper;

    /**
     * Static, so all callers share it and each getSmsStatDao call replaces it; methods that read
     * it see whichever user was logged in at the last lookup. If no user was logged in,
     * getLoginUserInfo gives null and the getUserName calls in those methods throw
     * NullPointerException.
     */
    private static UserInfoModel userInfo;

    private SmsStatDao(Context context) {
        this.mHelper = new DataBaseHelper(context);
    }

    public static SmsStatDao getSmsStatDao(Context context) {
        if (sDao == null) {
            synchronized (SmsStatDao.class) {
                if (sDao == null) {
                    sDao = new SmsStatDao(context);
                }
            }
        }
        // Runs on every call, not only at creation, so a login or logout between calls is picked
        // up before the next query.
        userInfo = UserInfoDao.getInstance(context).getLoginUserInfo();
        return sDao;
    }

    /**
     * 插入一条记录
     */
    public synchronized void insertSmsStat(SmsStatModel smsStatModel) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The user name comes from the cached userInfo rather than from the model, so each row is
        // tagged with the current user whatever the model holds.
        db.execSQL("insert into msg_statistics(user_name,source_number,target_number,sms_content,send_time,is_updated,send_type,uuid)" +
                        " values (?,?,?,?,?,?,?,?)",
                new Object[]{userInfo.getUserName(), smsStatModel.getSource_number(), smsStatModel.getTarget_number(), smsStatModel.getSms_content()
                        , smsStatModel.getSend_time(), smsStatModel.getIs_updated(), smsStatModel.getSendType(), smsStatModel.getUuid()});
        db.close();
    }

    /**
     * 删除当前用户所有短信记录
     */
    public synchronized void deleteAllSmsStat() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("delete from msg_statistics where user_name = ?", new Object[]{userInfo.getUserName()});
        db.close();
    }

    /**
     * 删除所有短信记录 根据接收号码
     */
    public synchronized void deleteAllByTargetNum(String targetNum) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Unlike deleteAllSmsStat this has no user_name filter, so matching rows of every user are
        // removed.
        db.execSQL("delete from msg_statistics where target_number = ?", new Object[]{targetNum});
        db.close();
    }

    /**
     * 删除所有短信记录 根据 user_name
     */
    public synchronized void deleteAllBySourceNum(String sourceNum) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The parameter is matched against user_name, so passing a user name removes every row
        // stored for that user.
        db.execSQL("delete from msg_statistics where user_name = ?", new Object[]{sourceNum});
        db.close();
    }

    /**
     * 删除所选短信记录
     */
    public synchronized void deleteSelectedSM(int id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("delete from msg_statistics where _id = " + id);
        db.close();
    }

    /**
     * 返回该用户下所有短信记录
     */
    public synchronized List<SmsStatModel> getSmsStat() {
        // The list is returned empty when the current user has no rows.
        List<SmsStatModel> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  msg_statistics where user_name = ?",
                new String[]{String.valueOf(userInfo.getUserName())});
        while (cursor.moveToNext()) {
            SmsStatModel smsStatModel = new SmsStatModel();
            // Each row becomes a fresh model; _id and is_updated are read as ints and the other
            // columns as strings.
            smsStatModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            smsStatModel.setSource_number(cursor.getString(cursor.getColumnIndex("source_number")));
            smsStatModel.setTarget_number(cursor.getString(cursor.getColumnIndex("target_number")));
            smsStatModel.setSms_content(cursor.getString(cursor.getColumnIndex("sms_content")));
            smsStatModel.setSend_time(cursor.getString(cursor.getColumnIndex("send_time")));
            smsStatModel.setIs_updated(cursor.getInt(cursor.getColumnIndex("is_updated")));
            smsStatModel.setSendType(cursor.getString(cursor.getColumnIndex("send_type")));
            smsStatModel.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            list.add(smsStatModel);
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * 根据接收号码获取其发送记录 -- 判断今天是否已统计过，未统计返回false,统计返回true
     *
     * @param targetNumber -- 接收号码
     */
    public synchronized boolean recordExist(String targetNumber) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  msg_statistics where user_name = ? and target_number = ?", new String[]{userInfo.getUserName(), targetNumber});
        // Only the last row the cursor returns is checked. The part of its send_time before the
        // first space must equal today's date formatted as yyyy-MM-dd, so stored times must begin
        // with a date in that same format to match. With no row for the user and number,
        // moveToLast fails and the method returns false.
        if (cursor.moveToLast()) {
            String time = cursor.getString(cursor.getColumnIndex("send_time"));
            String date = SystemUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd");
            String latestDataStr = time.split(" ")[0];
            if (latestDataStr.equals(date)) {
                Log.d("recordExist", "true");
                cursor.close();
                db.close();
                return true;
            }
        }
        Log.d("recordExist", "false");
        cursor.close();
        db.close();
        return false;
    }
}
