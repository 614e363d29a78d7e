/*
 * Holds mutable static state shared across the app; WebViewDialog reads webUrl and sets
 * isVideoPlaying.
 */
package com.jalvemex.callshow.ar;

public class Utils {

	public static String videoUrl = "";

	public static String arResult = "";

	public static String webUrl = "";
	
	public static boolean isVideoPlaying = false;
	
	/*是否是扫码展现*/
	public static boolean isAR = true;
}
