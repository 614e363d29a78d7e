/*
 * Keeps a per-user list of marked phone numbers in stranger_contacts_info, marked 1 for the black
 * list or 0 for the white list as the getIdentiList doc states. Each row also holds a nick name,
 * creation time, dial mode and an is_updated flag. Local edits through updateByPhoneNumber and
 * updateRemark set is_updated to 0, and getUnBackup collects the rows still at 0 for backup.
 * updateSyncStatus writes the flag back after a sync, and updateCloudData adds downloaded numbers
 * with the flag at 1 so they are not offered for backup again. One shared instance serves all
 * callers, and each synchronized method opens the writable database and closes it when done.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalvemex.callshow.model.BackUpModel;
import com.jalvemex.callshow.model.StrangeNumberBean;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * StrangerContactsModel 数据库操作类
 */
public class StrangerContactDao {
    /**
     * Built once by getInstance; the first Context passed is kept for the helper and for contact
     * lookups.
     */
    private static StrangerContactDao sDao = null;
    private DataBaseHelper mHelper;
    private UserInfoModel userInfo;
    /**
     * Used by getIdentiList to check the device contact list and by deleteByPhoneNumber to look up
     * the user who is logged in now.
     */
    private Context mContext;

    private StrangerContactDao(Context context) {
        this.mHelper = new DataBaseHelper(context);
        this.userInfo = UserInfoDao.getInstance(context).getLoginUserInfo();
        this.mContext = context;
    }

    public static StrangerContactDao getInstance(Context context) {
        if (sDao == null) {
            synchronized (StrangerContactDao.class) {
                if (sDao == null) {
                    sDao = new StrangerContactDao(context);
                }
            }
        }
        return sDao;
    }

    /**
     * 插入一条联系人
     */
    private void insertContact(StrangerContactsModel model) {
        // Called only from queryAndInsert, which already holds the instance lock.
        // queryByPhoneNumber checks again for a row with the same number and user, and when one
        // exists nothing is written, so no duplicate is inserted.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!queryByPhoneNumber(db, model.getContractsNum(), model.getCurrentUser())) {
            // is_updated is taken from the model, so the caller decides whether the new row counts
            // as already backed up.
            db.execSQL("insert into stranger_contacts_info(user_name,phone_number,nick_name,create_time,dial_mode,identification,is_updated)" +
                            " values (?,?,?,?,?,?,?)",
                    new Object[]{model.getCurrentUser(), model.getContractsNum(), model.getNick_name(), model.getCreateTime(),
                            model.getDialMode(), model.getIdentification(), model.getIsUpdated()});
            LogUtils.e("db-----insertContact",model.getContractsNum()+"dd");
        }
        db.close();
    }

    /**
     * 插入一条联系人
     */
    public synchronized void queryAndInsert(StrangerContactsModel model) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Looks for an existing row for this number under the model's user. The insert is tried
        // only when none is found, so a number already stored keeps its old mark and nick name.
        Cursor cursor = db.rawQuery("select * from  stranger_contacts_info  where phone_number = ? and user_name = ?",
                new String[]{model.getContractsNum(), model.getCurrentUser()});
        if (!cursor.moveToFirst()) {
            LogUtils.e("db-----queryAndInsert",model.getContractsNum()+"dd");
            insertContact(model);
        }
        db.close();
        cursor.close();
    }

    /**
     * 根据用户名删除联系人
     */
    public synchronized void deleteAllContacts(String userName) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Removes every marked number of that user, black list and white list alike.
        db.execSQL("delete from stranger_contacts_info where user_name = ?", new String[]{userName});
        db.close();
    }

    /**
     * 根据电话号码删除一条联系人
     */
    public synchronized void deleteByPhoneNumber(String phoneNumber) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The user name is read from UserInfoDao at call time, so rows are deleted for whoever is
        // logged in now. If nobody is logged in, that lookup returns null and getUserName throws
        // NullPointerException.
        db.execSQL("delete  from stranger_contacts_info where phone_number = ? and user_name = ? ", new Object[]{phoneNumber, UserInfoDao.getInstance(mContext).getLoginUserInfo().getUserName()});
        db.close();
    }

    /**
     * 根据电话号码更新一条联系人
     */
    public synchronized void updateByPhoneNumber(StrangerContactsModel model) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Changing the mark also resets is_updated to 0, so the row shows up in getUnBackup again
        // until a later updateSyncStatus writes a new flag.
        db.execSQL("update  stranger_contacts_info set is_updated =  '0' , identification = ? where phone_number = ? and user_name = ?",
                new Object[]{model.getIdentification(), model.getContractsNum(), model.getCurrentUser()});
        db.close();
    }

    /**
     * 更新多条记录
     */
    public synchronized void updateByPhoneNumber(List<StrangerContactsModel> list) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Each model is updated by its own number and user; a model whose number has no stored row
        // changes nothing.
        for (StrangerContactsModel model : list) {
            db.execSQL("update  stranger_contacts_info set is_updated =  '0' , identification = ? where phone_number = ? and user_name = ?",
                    new Object[]{model.getIdentification(), model.getContractsNum(), model.getCurrentUser()});
        }
        db.close();
    }


    /**
     * 同步联系人时更新 根据电话号码更新一条联系人备注
     */
    public synchronized void updateRemark(StrangerContactsModel model) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Changing the nick name likewise resets is_updated to 0, so the row is included in the
        // next backup.
        db.execSQL("update  stranger_contacts_info set nick_name = ? , is_updated = ?where phone_number = ? and user_name = ?",
                new Object[]{model.getNick_name(), 0, model.getContractsNum(), model.getCurrentUser()});
        db.close();
    }


    /**
     * 批量同步状态
     */
    public synchronized void updateSyncStatus(List<StrangerContactsModel> strangerContactsModels) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Each item goes through the single-row overload, which opens and closes the database
        // itself. Java locks are reentrant, so that call does not block while this method holds
        // the instance lock.
        for (StrangerContactsModel model : strangerContactsModels) {
            updateSyncStatus(model);
        }
        db.close();
    }

    /**
     * 更新同步状态
     */
    public synchronized void updateSyncStatus(StrangerContactsModel model) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Writes the model's own is_updated value, for example 1 after an upload, and leaves the
        // mark and nick name as they are.
        db.execSQL("update  stranger_contacts_info set is_updated = ? where phone_number = ? and user_name = ?",
                new Object[]{model.getIsUpdated(), model.getContractsNum(), model.getCurrentUser()});
        db.close();
    }

    /**
     * 根据标记标识查找联系人 -- 1 -- 黑名单，0 -- 白名单，-1 -- 全部
     *
     * @param userName       -- 当前用户名称
     * @param identification -- 标记标识
     * @return List<StrangerContactsModel> 根据标记标识以及用户标识查询所有联系人
     */
    public synchronized List<StrangerContactsModel> getIdentiList(String userName, int identification) {
        List<StrangerContactsModel> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor;
        // -1 selects every row of the user. Any other value is passed as text and matched against
        // identification, so 1 returns only the black list.
        if (identification == -1) {
            cursor = db.rawQuery("select * from  stranger_contacts_info where user_name = ?", new String[]{userName});
        } else {
            cursor = db.rawQuery("select * from  stranger_contacts_info where user_name = ? and identification = ?", new String[]{userName, String.valueOf(identification)});
        }

        // Each row is either purged or turned into a model, so the returned list never holds a
        // non-black number that is also a device contact.
        while (cursor.moveToNext()) {
            // 已在通讯录中的号码（黑名单除外）从陌生人表中删除
            // (on this db: the cursor is still reading, so the database must stay open)
            if (PhoneNumberChecker.contactlistContains(mContext, cursor.getString(cursor.getColumnIndex("phone_number"))) && cursor.getInt(cursor.getColumnIndex("identification")) != 1) {
                db.execSQL("delete  from stranger_contacts_info where phone_number = ? and user_name = ? ", new Object[]{cursor.getString(cursor.getColumnIndex("phone_number")), userName});
                // Purged rows are left out of the returned list as well as removed from the table.
                continue;
            }
            StrangerContactsModel strangerContactsModel = new StrangerContactsModel();
            strangerContactsModel.setCurrentUser(cursor.getString(cursor.getColumnIndex("user_name")));
            strangerContactsModel.setContractsNum(cursor.getString(cursor.getColumnIndex("phone_number")));
            strangerContactsModel.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            strangerContactsModel.setDialMode(cursor.getInt(cursor.getColumnIndex("dial_mode")));
            strangerContactsModel.setIsUpdated(cursor.getInt(cursor.getColumnIndex("is_updated")));
            strangerContactsModel.setIdentification(cursor.getInt(cursor.getColumnIndex("identification")));
            strangerContactsModel.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
            // Both the nick name and the contact name fields are filled from the nick_name column.
            strangerContactsModel.setContractsName(cursor.getString(cursor.getColumnIndex("nick_name")));
            list.add(strangerContactsModel);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * 判读当前是否存在在当前黑名单中(false -- 不存在，true -- 存在)
     */
    public synchronized boolean isBlackContact(String userName, String contractsNum) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The '1' filter limits the match to black-list rows; any one matching row makes the
        // result true.
        Cursor cursor = db.rawQuery("select * from  stranger_contacts_info where user_name = ? and phone_number = ? and identification = '1'", new String[]{userName, contractsNum});
        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return true;
        } else {
            db.close();
            cursor.close();
            return false;
        }
    }

    /**
     * 判读当前是否存在在当前白名单中(false -- 不存在，true -- 存在)
     */
    public synchronized boolean isWriteContact(String userName, String contractsNum) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Same lookup as isBlackContact but for mark 0, the white list, so a number stored only as
        // black returns false here.
        Cursor cursor = db.rawQuery("select * from  stranger_contacts_info where user_name = ? and phone_number = ? and identification = '0'", new String[]{userName, contractsNum});
        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return true;
        } else {
            db.close();
            cursor.close();
            return false;
        }
    }

    /**
     * 更新云端数据
     */
    public synchronized void updateCloudData(List<StrangeNumberBean> strangeNumbers,
                                             String userName) {
        Log.e("updateSyncStatus", "" + strangeNumbers.size());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        for (StrangeNumberBean model : strangeNumbers) {
            Log.e("updateSyncStatus", "" + queryByPhoneNumber(db, model.getTelphone(), userName));
            // Only numbers the user does not have yet are added, and an existing local row keeps
            // its own mark and nick name. New rows take the bean's identification text as
            // nick_name, with dial_mode 0, identification 0 (white list) and is_updated 1, so
            // getUnBackup does not return them.
            if (!queryByPhoneNumber(db, model.getTelphone(), userName)) {
                db.execSQL("insert into stranger_contacts_info(user_name,phone_number,nick_name,create_time,dial_mode,identification," +
                                "is_updated) values (?,?,?,?,?,?,?)",
                        new Object[]{userName, model.getTelphone(), model.getIdentification(), model.getCreatedate(),
                                0, 0, 1});
            }
        }
        db.close();
    }

    /**
     * 根据号码查询当前联系人是否存在
     */
    public synchronized boolean queryByPhoneNumber(SQLiteDatabase db, String phoneNumber, String userName) {
        // Uses the caller's open database and closes only its cursor, so the caller can keep using
        // db afterwards. Returns true as soon as any row matches both number and user.
        Cursor cursor = db.rawQuery("select * from stranger_contacts_info where phone_number = ? and user_name = ?",
                new String[]{phoneNumber, userName});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * 获取未同步的数据
     */
    public synchronized List<BackUpModel> getUnBackup(String userName, int type) {
        // An empty or null user name yields null instead of a list; otherwise the list may still
        // be empty.
        if (TextUtils.isEmpty(userName)) return null;
        List<BackUpModel> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Rows with is_updated 0 are those changed locally since the last sync. Each becomes an
        // unselected BackUpModel whose content is the number and whose identification holds the
        // nick name, tagged with the caller's type.
        Cursor cursor = db.rawQuery("select * from  stranger_contacts_info  where is_updated = 0 and user_name = ? ", new String[]{userName});
        while (cursor.moveToNext()) {
            BackUpModel backUpModel = new BackUpModel();
            backUpModel.setSelected(false);
            backUpModel.setContent(cursor.getString(cursor.getColumnIndex("phone_number")));
            backUpModel.setIdentification(cursor.getString(cursor.getColumnIndex("nick_name")));
            backUpModel.setContentType(type);
            list.add(backUpModel);
        }
        db.close();
        cursor.close();
        return list;
    }

    /**
     * 获取未备份的数据
     */
    public synchronized List<BackUpModel> getUnBackup(String userName) {
        // Same selection as the typed overload, with the content type fixed at 0.
        if (TextUtils.isEmpty(userName)) return null;
        List<BackUpModel> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  stranger_contacts_info  where is_updated = 0 and user_name = ? ", new String[]{userName});
        while (cursor.moveToNext()) {
            BackUpModel backUpModel = new BackUpModel();
            backUpModel.setSelected(false);
            backUpModel.setContent(cursor.getString(cursor.getColumnIndex("phone_number")));
            backUpModel.setIdentification(cursor.getString(cursor.getColumnIndex("nick_name")));
            backUpModel.setContentType(0);
            list.add(backUpModel);
        }
        db.close();
        cursor.close();
        return list;
    }
}
