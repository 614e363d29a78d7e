/*
 * Logs sent MMS in mms_statistics and answers whether one was already sent to a number today. The
 * login user is read from UserInfoDao once, when the singleton is built, and kept in a static
 * field. Inserts, listings, the user-wide delete and recordExist all use that user's name, so this
 * instance does not see a later login change. Each method opens and closes its own database under
 * the instance lock.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvemex.callshow.model.MMSStatModel;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MMSStatDao {

    private static MMSStatDao sDao;
    private DataBaseHelper mHelper;

    /**
     * Shared by every call; only the constructor assigns it.
     */
    private static UserInfoModel userInfo;

    private MMSStatDao(Context context) {
        mHelper = new DataBaseHelper(context);

        userInfo = UserInfoDao.getInstance(context).getLoginUserInfo();
    }

    public static MMSStatDao getMMSStatDao(Context context) {
        if (sDao == null) {
            synchronized (MMSStatDao.class) {
                if (sDao == null) {
                    sDao = new MMSStatDao(context);
                }
            }
        }
        return sDao;
    }

    public synchronized void insertMMSStat(MMSStatModel stat) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        // The user_name column comes from the stored login user, not from the model.
        database.execSQL("insert into mms_statistics(user_name,source_number,target_number,title,mms_content,send_time,send_type) values (?,?,?,?,?,?,?)",
        		new Object[] {
        			userInfo.getUserName(),
        			stat.getSendTelphone(),
        			stat.getReceiveTelphone(),
        			stat.getTitle(),
        			stat.getContent(),
        			stat.getSendDate(),
        			stat.getSendType()
        		});
        database.close();
    }

    public synchronized void deleteAllMMSStat() {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        database.execSQL("delete from mms_statistics where user_name = ?", new Object[]{userInfo.getUserName()});
        database.close();
    }

    public synchronized void deleteAllByTargetNum(String number) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        // Not limited to the login user: rows of every user with that target number are removed.
        database.execSQL("delete from mms_statistics where target_number = ?", new Object[]{number});
        database.close();
    }

    public synchronized void deleteAllBySourceNum(String number) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        database.execSQL("delete from mms_statistics where user_name = ?", new Object[]{number});
        database.close();
    }

    public synchronized List<MMSStatModel> getMMSStat() {
        List<MMSStatModel> list = new ArrayList<>();
        SQLiteDatabase database = mHelper.getWritableDatabase();
        String userName = userInfo.getUserName();
        // A null user name is replaced by an empty string, so that case matches only rows stored
        // with an empty name.
        Cursor cursor = database.rawQuery("select * from  mms_statistics where user_name = ?", new String[]{userName == null ? "" : userName});
        while (cursor.moveToNext()) {
            MMSStatModel model = new MMSStatModel();
            model.setSendTelphone(cursor.getString(cursor.getColumnIndex("source_number")));
            model.setReceiveTelphone(cursor.getString(cursor.getColumnIndex("target_number")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setContent(cursor.getString(cursor.getColumnIndex("mms_content")));
            model.setSendDate(cursor.getString(cursor.getColumnIndex("send_time")));
            model.setSendType(cursor.getString(cursor.getColumnIndex("send_type")));
            list.add(model);
        }
        cursor.close();
        database.close();
        return list;
    }

    public synchronized boolean recordExist(String targetNumber) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = database.rawQuery("select * from  mms_statistics where user_name = ? and target_number = ?", new String[] { userInfo.getUserName(), targetNumber });
            // Only the first matching row is examined, whatever its send_time. Its date part is
            // the text before the first space, and it must equal today's yyyy-MM-dd string for the
            // method to return true.
            if(cursor.moveToFirst()){
                String dateStr = cursor.getString(cursor.getColumnIndex("send_time"));
                String sendDate = dateStr.split(" ")[0];
                String currentDate = SystemUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd");
                if(sendDate.equals(currentDate)){
                    return true;
                }
            }
            return false;
        }catch(Exception e){
            // 查询出错时视为没有记录
        }finally{
            // Closes the database before the cursor; both run on every return path, including the
            // early true.
            database.close();
            if(cursor != null)
                cursor.close();
        }
        return false;
    }
}
