/*
 * Allows an interception at most once per calendar day for each pair of phone number and flag,
 * keeping the last allowed date in interception_record. shouldIntercept reads the row, and inserts
 * it or rewrites its date only on the paths that return true.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvemex.callshow.utils.SystemUtils;

/**
 * 拦截电话记录数据库操作。
 */
public class InterceptionRecord {

	private static InterceptionRecord sDao;
	private DataBaseHelper mHelper;

	/**
	 * 初始化操作。
	 * 
	 * @param context
	 */
	private InterceptionRecord(Context context) {
		mHelper = new DataBaseHelper(context);
	}
	/**
	 * 获取数据库操作--单例。
	 * 
	 * @param context
	 * @return
	 */
	public static InterceptionRecord getInstance(Context context) {
		if (sDao == null) {
			synchronized (StrangerContactDao.class) {
				if (sDao == null) {
					sDao = new InterceptionRecord(context);
				}
			}
		}
		return sDao;
	}

	/**
	 * 通过电话号码和标记查找记录,判断今天是否可以拦截,并记录拦截日期。
	 * 
	 * @param phone	查询的电话号码。
	 * @param flag	记录标记。
	 * @return 如果可以拦截,返回true,否则(包括出错时)返回false。
	 */
	public synchronized boolean shouldIntercept(String phone, int flag) {
		Cursor cursor = null;
		/* 得到当前系统的时间,格式化为yyyy-MM-dd。 */
		String currentDate = SystemUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd");
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			/* 根据电话号码,从数据库中查找记录。*/
			cursor = db.rawQuery("select * from interception_record where phone_number = ? and flag = ?", new String[] { phone, String.valueOf(flag) });
			// Example: the first call of the day for a number inserts a row and returns true. A
			// second call that day finds today's date and returns false. The next day the date is
			// rewritten and true is returned again.
			if (cursor.moveToFirst()) {
				String recordDate = cursor.getString(cursor.getColumnIndex("interception_date"));
				/* 判断当前时间与查询记录时间,如果不是同一天,那么就把记录时间改为当前时间。 */
				if (!recordDate.equals(currentDate)) {
					db.execSQL("update interception_record set interception_date = ? where phone_number = ? and flag = ?", new Object[] {currentDate, phone, flag});
				} else {
					/* 如果电话号码之前就存在并且是同一天,返回false。*/
					return false;
				}
			} else {
				/* 如果电话号码之前不存在，插入一条新的记录。*/
				db.execSQL("insert into interception_record(phone_number,interception_date,flag) values (?,?,?)",new Object[] {phone,currentDate,flag});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null stored date that throws inside the try, counts as not
			// allowed.
			return false;
		} finally {
			db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

}
