/*
 * Filters a contact list by a typed key and turns contact sort keys into index letters and
 * spellings, all through static methods with no mutable state. search() matches on number or name
 * when the key starts with a digit, '+' or '/', and on name alone otherwise. The sort-letter and
 * parse methods pass text through CharacterParser.getSelling and reduce anything outside A-Z to
 * "#".
 */
package com.jalvemex.callshow.utils.search;

import android.os.Build;
import android.text.TextUtils;

import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.utils.search.SortToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchManager {

    private SearchManager() {

    }

    /**
     * Matches one or more consecutive CJK ideographs (U+4E00 to U+9FA5); parseSortKey splits on
     * such runs, and parseSortKeyLollipop tests whether the whole key is made of them.
     */
    private static String chReg = "[\\u4E00-\\u9FA5]+";

    public static List<ContactsModel> search(List<ContactsModel> source, String key) {
        List<ContactsModel> searchList = new ArrayList<ContactsModel>();
        // Hyphens and whitespace are stripped only for the number comparison, so "138-0013"
        // matches "13800138000", while the name comparison still uses the raw key.
        if (key.matches("^([0-9]|[/+]).*")) {
            String number = key.replaceAll("\\-|\\s", "");
            for (ContactsModel contactsBean :
                    source) {
                // In this branch a contact needs only one non-null field, whereas the name branch
                // below skips any contact missing either its name or its number.
                if (contactsBean.getContractsName() != null || contactsBean.getContractsNum() != null) {
                    if ((contactsBean.getContractsNum() != null && contactsBean.getContractsNum().contains(number))
                            || (contactsBean.getContractsName() != null && contactsBean.getContractsName().contains(key))) {
                        // List.contains relies on ContactsModel equality, so equal entries appear
                        // once and results keep the source order.
                        if (!searchList.contains(contactsBean))
                            searchList.add(contactsBean);
                    }
                }
            }
        } else {
            for (ContactsModel contactsBean :
                    source) {
                if (contactsBean.getContractsName() != null && contactsBean.getContractsNum() != null) {
                    if (contactsBean.getContractsName().toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))) {
                        if (!searchList.contains(contactsBean))
                            searchList.add(contactsBean);
                    }
                }


            }
        }
        return searchList;
    }

    public static String getSortLetter(String sortKey) {
        if (sortKey == null) {
            return "#";
        }
        // Only the first character of the getSelling result counts; after uppercasing, anything
        // outside A-Z yields "#", as a null key does.
        String sortString = CharacterParser.getInstance().getSelling(sortKey).substring(0, 1).toUpperCase(Locale.CHINESE);
        if (sortString.matches("[A-Z]")) {
            return sortString.toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }

    public static String getSortLetterBySortKey(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            return null;
        }
        String letter = "#";
        // 正则表达式，判断首字母是否是英文字母
        String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        // A leading Latin letter is used directly, and below Lollipop a leading ideograph goes
        // through getSortLetter; every other first character keeps the default "#".
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && sortString.matches("^[\u4e00-\u9fff]+$")) {
            letter = getSortLetter(sortString.toUpperCase(Locale.CHINESE));
        }
        return letter;
    }


    public static SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            // After spaces are removed, runs of ideographs act as separators, so "zhang张san三"
            // yields "zhang" and "san", adding "zs" to simpleSpell and "zhangsan" to wholeSpell.
            String[] split = sortKey.replace(" ", "").split(chReg);
            for (String pinyin : split
                    ) {
                // Skips empty pieces, such as the leading one produced when the key starts with an
                // ideograph.
                if (pinyin.length() > 0) {
                    token.simpleSpell += pinyin.charAt(0);
                    token.wholeSpell += pinyin;
                }
            }
        }
        return token;
    }

    public static SortToken parseSortKeyLollipop(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            // Splits before each uppercase letter through a zero-width lookahead, and on
            // whitespace, so "ZhangSan" becomes "Zhang" and "San".
            String splitStr = "(?=[A-Z])|\\s";
            // A key made only of ideographs is split on the empty pattern instead, giving one
            // piece per character.
            if (sortKey.matches(chReg)) {
                splitStr = "";
            }
            String[] split = sortKey.split(splitStr);
            for (String pinyin : split
                    ) {
                if (pinyin.length() > 0) {
                    token.simpleSpell += SearchManager.getSortLetter(String.valueOf(pinyin.charAt(0)));
                    token.wholeSpell += CharacterParser.getInstance().getSelling(pinyin);
                }
            }
        }
        return token;
    }
}
