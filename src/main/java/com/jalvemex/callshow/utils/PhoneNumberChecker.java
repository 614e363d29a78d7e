/*
 * The list checks go to the StrangerContactDao singleton for the given user name, while the
 * contacts check queries the system PhoneLookup provider and never throws.
 */
package com.jalvemex.callshow.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalvemex.callshow.db.StrangerContactDao;

/**
 * Phone number checks: format, the user's black and white lists, the address book.
 */
public class PhoneNumberChecker {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String number) {
        // matches needs the whole string to fit, so "13800000000" passes while "12800000000", ten
        // digits or a "+86" prefix fail.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static boolean blackListContains(Context context, String userName, String number) {
        return StrangerContactDao.getInstance(context).isBlackContact(userName, number);
    }

    public static boolean writeListContains(Context context, String userName, String number) {
        return StrangerContactDao.getInstance(context).isWriteContact(userName, number);
    }

    public static boolean contactlistContains(Context context, String number) {
        // Encoding keeps characters such as "+" or "#" from breaking the lookup path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
