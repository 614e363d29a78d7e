/*
 * Keeps MMS templates in mms_info, each row identified by a generated uuid and tagged with an
 * identification number per user name. insertMMS and updateMMS first clear the same nonzero
 * identification from that user's other rows, so a lookup by identification finds one template.
 * Reads either fetch the row for identification 1, 2 or 3, or list a user's rows, optionally only
 * those whose is_updated is 0. Every public method is synchronized on the single instance and
 * opens and closes its own database.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvemex.callshow.model.MMSInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MMSDao {

    private static MMSDao sDao;
    private DataBaseHelper mHelper;

    private MMSDao(Context context) {
        mHelper = new DataBaseHelper(context);
    }

    /**
     * Lazy singleton; the first context decides the helper used by all later calls.
     */
    public static MMSDao getMMSDao(Context context) {
        if (sDao == null) {
            synchronized (MMSDao.class) {
                if (sDao == null) {
                    sDao = new MMSDao(context);
                }
            }
        }
        return sDao;
    }

    // 只要插入的彩信标识不为0,就把同一用户下相同标识的其他彩信置为0
    public synchronized void insertMMS(MMSInfoModel model) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        updateIdenti(database, model);
        // The stored uuid is always freshly generated here, so any uuid already on the model is
        // not saved; callers learn it only by reading the rows back.
        database.execSQL("insert into mms_info(uuid,user_name,mms_subject,mms_content,mms_image_path,identification,is_updated) values (?,?,?,?,?,?,?)", new Object[] { UUID.randomUUID().toString(), model.getUserName(), model.getMmsSubject(), model.getMmsContent(), model.getMmsImagePath(), model.getIdenti(),  model.getIsUpdated()});
        database.close();
    }

    /**
     * Identification 0 is never cleared, so any number of rows may share it. Example: inserting
     * identification 2 for a user first sets that user's existing identification-2 rows to 0.
     */
    private void updateIdenti(SQLiteDatabase database, MMSInfoModel model) {
    	int identification = model.getIdenti();
    	if(identification == 0) {
    		return;
    	}
        database.execSQL("update mms_info set identification = '0'  where  identification = ? and user_name = ? ", new Object[]{identification, model.getUserName()});
    }

    public synchronized void updateMMS(MMSInfoModel model) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        // Runs before the update, so it also clears this row's own old value when it matches; the
        // update then writes the model's identification back.
        updateIdenti(database,model);
        database.execSQL("update mms_info set  user_name = ? , mms_subject = ? , mms_content  = ? , mms_image_path  = ?  , identification = ? , is_updated = ? where uuid = ? ",
                new Object[]{model.getUserName(), model.getMmsSubject(), model.getMmsContent(), model.getMmsImagePath(), model.getIdenti(), model.getIsUpdated(), model.getUuid()});
        database.close();
    }

    public synchronized void deleteMMS(String uuid) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        database.execSQL("delete  from mms_info where uuid =  ?", new String[]{uuid});
        database.close();
    }

    public synchronized void updateSyncStatus(MMSInfoModel model) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        database.execSQL("update mms_info set is_updated = ? where  uuid = ?", new Object[]{model.getIsUpdated(), model.getUuid()});
        database.close();
    }

    /**
     * Runs one update per model on a single open database and closes it once after the loop; an
     * empty list only opens and closes it.
     */
    public synchronized void updateSyncStatus(List<MMSInfoModel> models) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        for (MMSInfoModel model : models) {
            database.execSQL("update mms_info set is_updated = ? where  uuid = ?", new Object[]{model.getIsUpdated(), model.getUuid()});
        }
        database.close();
    }

    /**
     * Not synchronized itself; it is reached only through the synchronized getters below. Fills
     * just subject, content and image path from the first matching row, and returns null when
     * there is none.
     */
    private MMSInfoModel getMMS(String identification, String currentUserName) {
        SQLiteDatabase database = mHelper.getWritableDatabase();
        MMSInfoModel model = new MMSInfoModel();
        Cursor cursor = database.rawQuery("select * from  mms_info  where identification = ? and user_name = ? ", new String[]{identification, currentUserName});
        if (cursor.getCount() == 0) {
            database.close();
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        model.setMmsSubject(cursor.getString(cursor.getColumnIndex("mms_subject")));
        model.setMmsContent(cursor.getString(cursor.getColumnIndex("mms_content")));
        model.setMmsImagePath(cursor.getString(cursor.getColumnIndex("mms_image_path")));
        database.close();
        cursor.close();
        return model;
    }

    public synchronized MMSInfoModel getUntokenMMS(String currentUserName) {
        return getMMS("1",currentUserName);
    }

    public synchronized MMSInfoModel getTokenMMS(String currentUserName) {
        return getMMS("2",currentUserName);
    }

    public synchronized MMSInfoModel getOutCallMMS(String currentUserName) {
        return getMMS("3",currentUserName);
    }

    /**
     * synStatus 0 lists all of the user's rows, and 1 lists only rows whose is_updated is 0; each
     * model gets every column except _id.
     */
    public synchronized List<MMSInfoModel> getMMSInfos(int synStatus, String currentUserName ) {
        List<MMSInfoModel> list = new ArrayList<>();
        SQLiteDatabase database = mHelper.getWritableDatabase();
        Cursor cursor = null;
        if(synStatus == 0)
            cursor = database.rawQuery("select * from  mms_info  where user_name = ? ", new String[]{currentUserName});
        else if(synStatus == 1)
            cursor = database.rawQuery("select * from  mms_info  where user_name = ? and is_updated = '0' ", new String[]{currentUserName});
        while (cursor.moveToNext()) {
            MMSInfoModel model = new MMSInfoModel();
            model.setIdenti(cursor.getInt(cursor.getColumnIndex("identification")));
            model.setIsUpdated(cursor.getInt(cursor.getColumnIndex("is_updated")));
            model.setMmsContent(cursor.getString(cursor.getColumnIndex("mms_content")));
            model.setMmsImagePath(cursor.getString(cursor.getColumnIndex("mms_image_path")));
            model.setMmsSubject(cursor.getString(cursor.getColumnIndex("mms_subject")));
            model.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            model.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            list.add(model);
        }
        cursor.close();
        database.close();
        return list;
    }
}
