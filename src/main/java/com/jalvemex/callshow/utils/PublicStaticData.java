/*
 * Keeps app-wide values in public static fields: storage, screen size, current city and location,
 * login state and a shared preferences handle. Any class can read or overwrite them, and here they
 * hold only their defaults.
 */
package com.jalvemex.callshow.utils;

import android.content.SharedPreferences;


public class PublicStaticData {
	
	//SDCard根目录
	public static String sdDir = "";
	// 是否插入SD卡
	public static boolean isSDCard;
	//屏幕宽度
	public static int mWindowWidth;
	//屏幕高度
	public static int mWidowHeight;
	public static String siteid = "";
	public static String id = "";
	public static boolean isAddColumn = true;
	// 当前城市ID
	public static String cityId = "";
	public static String cityName = "";
	public static String longitude ="";
	public static String latitude = ""; 
	
	public static String codeType = "-1";
	
	public static boolean isLogin = false;
	
	//配置文件
	public static SharedPreferences prefreences;
	
}
