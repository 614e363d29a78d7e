/*
 * Formats epoch milliseconds in the device's time zone; in UTC+8, 0 gives "1970-01-01 08:00:00".
 */
package com.jalvemex.callshow.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as text.
 */
public class TimeConvert {

    public static String convert2String(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
