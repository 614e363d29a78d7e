/*
 * Manages the user_info table, which holds each account's name, password, session id, role and
 * login_status flag; the row with login_status 1 is the logged-in user. insertOrUpdate first
 * clears every login flag and then inserts the user or rewrites its existing row. After that call,
 * the given user's status is the only one that can be 1. getLoginUserInfo reads that row, and
 * SmsStatDao and StrangerContactDao call it to learn the current user. As in those DAOs, the
 * shared instance's synchronized methods each open and close the writable database.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvemex.callshow.model.UserInfoModel;

/**
 * 数据库 数据操作UserInfoDao：
 * 插入 -insertOrUpdate
 * 查找 -getLoginUserInfo
 * 删除 -deleteUserInfo ,deleteLoginStatus
 * 更新 -updateUserSession ,updateUserPassword,updateLoginStatus,updateUserInfo
 */

public class UserInfoDao {
    /**
     * Built on the first getInstance call; Contexts passed later are ignored.
     */
    private static UserInfoDao sUserInfoDao = null;
    private DataBaseHelper mHelper;

    private UserInfoDao(Context context) {
        this.mHelper = new DataBaseHelper(context);
    }

    public static UserInfoDao getInstance(Context context) {
        if (sUserInfoDao == null) {
            synchronized (UserInfoDao.class) {
                if (sUserInfoDao == null) {
                    sUserInfoDao = new UserInfoDao(context);
                }

            }
        }
        return sUserInfoDao;
    }

    /**
     * 插入数据
     */
    public synchronized void insertOrUpdate(UserInfoModel userInfoModel) {
        //插入数据前清除所有用户的登录状态
        deleteLoginStatus();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        //当用户数据存在时更新用户信息，否则插入新数据
        if (!isUserInfoExists(db, userInfoModel)) {
            db.execSQL("insert into user_info(user_name,password,session_id,role,login_status) values (?,?,?,?,?)",
                    new Object[]{userInfoModel.getUserName(), userInfoModel.getPassword(),
                            userInfoModel.getSessionId(), userInfoModel.getRole(), userInfoModel.getLoginStatus()});
        } else {
            // Rows are matched by user_name alone, so logging in again under the same name
            // overwrites the password, session id, role and status. updateUserInfo opens and
            // closes the database on its own, and the reentrant lock lets this nested call go
            // ahead on the same thread.
            updateUserInfo(userInfoModel);
        }
        db.close();
    }

    /**
     * 用户信息是否存在
     */
    private boolean isUserInfoExists(SQLiteDatabase db, UserInfoModel userInfoModel) {
        // Reads through the caller's database and closes only the cursor; any row with that name
        // counts as existing.
        Cursor cursor = db.rawQuery("select * from user_info where user_name = ?", new String[]{userInfoModel.getUserName()});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 获取当前登录用户信息
     */
    public synchronized UserInfoModel getLoginUserInfo() {
        // Stays null when no row has login_status 1, and the caller then gets null back.
        UserInfoModel userInfoModel = null;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // If several rows had status 1, only the first one the cursor returns is used. Clearing
        // all flags in insertOrUpdate first keeps it to one row for logins stored through that
        // method.
        Cursor cursor = db.rawQuery("select * from user_info where  login_status = 1", null);
        if (cursor.moveToFirst()) {
            userInfoModel = new UserInfoModel();
            userInfoModel.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            userInfoModel.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userInfoModel.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
            userInfoModel.setRole(cursor.getInt(cursor.getColumnIndex("role")));
            userInfoModel.setLoginStatus(cursor.getInt(cursor.getColumnIndex("login_status")));

            cursor.close();
        }
        db.close();
        cursor.close();
        return userInfoModel;
    }

    /**
     * 根据用户名删除数据
     */
    public synchronized void deleteUserInfo(String userName) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("delete  from user_info where user_name = ?", new Object[]{userName});
        db.close();
    }


    /**
     * 修改用户所有信息
     */
    public synchronized void updateUserInfo(UserInfoModel userInfoModel) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Every column except user_name is overwritten from the model, so the model must carry all
        // the values that should be kept.
        db.execSQL("update user_info set password = ? , session_id = ? , role = ? , login_status = ? where user_name = ?",
                new Object[]{userInfoModel.getPassword(), userInfoModel.getSessionId(), userInfoModel.getRole()
                        , userInfoModel.getLoginStatus(), userInfoModel.getUserName()});
        db.close();
    }

    /**
     * 修改当前登录用户 SessionId
     */
    public synchronized void updateUserSession(UserInfoModel userInfoModel) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Changes only session_id for the named user; the password, role and login flag stay as
        // they were.
        db.execSQL("update user_info set session_id = ? where user_name = ?",
                new Object[]{userInfoModel.getSessionId(), userInfoModel.getUserName()});
        db.close();
    }

    /**
     * 修改根据当前登录用户 密码
     */
    public synchronized void updateUserPassword(UserInfoModel userInfoModel) {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        db.execSQL("update user_info set password = ? where user_name = ? ",
                new Object[]{userInfoModel.getPassword(), userInfoModel.getUserName()});
        db.close();
    }

    /**
     * 修改当前登录用户 登录状态
     */
    public synchronized void updateLoginStatus(UserInfoModel userInfoModel) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Sets one user's flag without clearing the others. To keep a single logged-in user, call
        // deleteLoginStatus or go through insertOrUpdate.
        db.execSQL("update user_info set login_status = ? where user_name = ? ",
                new Object[]{userInfoModel.getLoginStatus(), userInfoModel.getUserName()});
        db.close();
    }

    /**
     * 删除用户登录状态标识
     */
    public synchronized void deleteLoginStatus() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Resets every row now at 1 to 0, which logs all accounts out, so getLoginUserInfo returns
        // null until a new login is stored.
        db.execSQL("update user_info set login_status = ? where login_status = 1 ",
                new Object[]{0});
        db.close();
    }
}
