/*
 * Stores and reads a business card in the my_card table, one CardModel per user name. A single
 * CardDao, built from the first Context it is given, owns one DataBaseHelper. Every method opens a
 * writable database from it, runs one statement, then closes it again, and is synchronized so
 * calls through the instance do not overlap.
 */
package com.jalvemex.callshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvemex.callshow.model.CardModel;

public class CardDao {

	/**
	 * Shared helper; the first getWritableDatabase call on it creates or upgrades the schema.
	 */
	private DataBaseHelper mHelper;
	private static CardDao sCardDao;

	private CardDao(Context context) {
		mHelper = new DataBaseHelper(context);
	}

	/**
	 * Double-checked lazy creation: later calls return the same instance and ignore their context
	 * argument.
	 */
	public static CardDao getInstance(Context context) {
		if(sCardDao == null){
			synchronized (CardDao.class) {
				if(sCardDao == null){
					sCardDao = new CardDao(context);
				}
			}
		}
		return sCardDao;
	}

	/**
	 * my_card has no key, so inserting a user name that already exists adds a second row instead
	 * of replacing the first.
	 */
	public synchronized void insertCard(CardModel cardInfo){
		SQLiteDatabase database =  mHelper.getWritableDatabase();
		database.execSQL("insert into my_card(user_name,logo_path,bg_path,company_name,department,position,card_holder,tel_number,wechat_number,e_mail,busness) values (?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{cardInfo.getUserName(),cardInfo.getLogoPath(),cardInfo.getBgPath(),cardInfo.getCompanyName(),cardInfo.getDepartment(),cardInfo.getPosition(),cardInfo.getCardHolder(),cardInfo.getTel(),cardInfo.getWechat(),cardInfo.getEmail(),cardInfo.getBusiness()});
		database.close();
	}
	/**
	 * Matches on user_name and rewrites every other column in every row with that name; when the
	 * name is absent, no row changes.
	 */
	public synchronized void updateCardInfo(CardModel cardInfo){
		SQLiteDatabase database = mHelper.getWritableDatabase();
		database.execSQL("update my_card set  logo_path = ? , bg_path = ? , company_name  = ? , department = ? , position  = ?  , card_holder = ? , tel_number =?  , wechat_number = ? , e_mail = ? , busness = ?  where user_name = ? ",new Object[]{cardInfo.getLogoPath(),cardInfo.getBgPath(),cardInfo.getCompanyName(),cardInfo.getDepartment(),cardInfo.getPosition(),cardInfo.getCardHolder(),cardInfo.getTel(),cardInfo.getWechat(),cardInfo.getEmail(),cardInfo.getBusiness(),cardInfo.getUserName()});
		database.close();
	}
	/**
	 * Returns null when no row has the name; when several rows match, only the first one the
	 * cursor yields is read.
	 */
	public synchronized CardModel getCardInfo(String userName){
		SQLiteDatabase database =  mHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from my_card where user_name = ?", new String[]{userName});
		CardModel cardInfo = null;
		if(cursor.moveToFirst()){
			cardInfo = new CardModel();
			cardInfo.setLogoPath(cursor.getString(cursor.getColumnIndex("logo_path")));
			cardInfo.setBgPath(cursor.getString(cursor.getColumnIndex("bg_path")));
			cardInfo.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
			cardInfo.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
			cardInfo.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			cardInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			cardInfo.setCardHolder(cursor.getString(cursor.getColumnIndex("card_holder")));
			cardInfo.setTel(cursor.getString(cursor.getColumnIndex("tel_number")));
			cardInfo.setWechat(cursor.getString(cursor.getColumnIndex("wechat_number")));
			cardInfo.setEmail(cursor.getString(cursor.getColumnIndex("e_mail")));
			cardInfo.setBusiness(cursor.getString(cursor.getColumnIndex("busness")));
		}
		cursor.close();
		database.close();
		return cardInfo;
	}
	
}
