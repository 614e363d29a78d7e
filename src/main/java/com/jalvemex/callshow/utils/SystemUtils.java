/*
 * Apart from stateless lookups, the class holds one shared static, the current loading dialog,
 * which showPD replaces and dismissPD clears so at most one is tracked. Lookups that can fail
 * return empty text, 0 or a fallback address instead of throwing, and dates are formatted in the
 * device's default time zone.
 */
package com.jalvemex.callshow.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.jalvemex.callshow.ui.view.dialog.ProgressDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * System helpers shared by the screens: versions, the progress dialog, phone identity, formats.
 */
public class SystemUtils {

    private static ProgressDialog sProgressDialog;

    public static String getMyAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to an empty name here, and to code 0 below, when the package info cannot be
        // read.
        return info == null ? "" : info.versionName;
    }

    public static int getMyAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Shows the loading dialog; one at a time. */
    public static void showPD(Context context) {
        // Dismissing first keeps an earlier dialog from staying on screen untracked.
        dismissPD();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.showLoading("");
    }

    public static void dismissPD() {
        if (sProgressDialog != null) {
            try {
                sProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so a failed dismiss never blocks the next showPD.
            sProgressDialog = null;
        }
    }

    public static String getIMEI(Context context) {
        try {
            // Any exception, such as the SecurityException raised without phone-state permission,
            // and a null id both become an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** A password is 6 to 16 letters or digits. */
    public static boolean isStringFormatCorrect(String str) {
        // For example "abc123" passes, while "abc12", a 17-character string and "abc_12" fail.
        return str != null && str.matches("[A-Za-z0-9]{6,16}");
    }

    public static String GetDate(long time) {
        return getDataStr(time, "yyyy-MM-dd");
    }

    public static String getDataStr(long time, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts; a null process list means
            // not in front.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void callPhoneImmediately(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // NEW_TASK lets a non-Activity context start the call; without the call permission
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 addresses are skipped and the first match
                    // in interface order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when no interface has a non-loopback IPv4 address or the listing fails.
        return "127.0.0.1";
    }
}
