/*
 * A synchronized, lazily built singleton holds the transliterator, and getSelling walks the text
 * one char at a time, converting only those in the basic CJK range.
 */
package com.jalvemex.callshow.utils.search;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音：getSelling("张三") 返回 "zhangsan"（小写、无声调、无空格），非汉字原样保留。
 * 使用系统 ICU 的 Han-Latin 转换（API 24 起可用）；更早的系统上原样返回。
 */
public class CharacterParser {

    private static CharacterParser instance;
    private Transliterator transliterator;

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Han-Latin yields pinyin with tone marks, and Latin-ASCII then strips them down to
            // plain letters.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        if (chs == null || transliterator == null) {
            return chs;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String ch = chs.substring(i, i + 1);
            // Letters, digits, punctuation and ideographs outside this range pass through
            // unchanged, so "张a1" gives "zhanga1".
            if (ch.matches("[\\u4E00-\\u9FA5]")) {
                buffer.append(transliterator.transliterate(ch).replace(" ", "").toLowerCase(Locale.CHINESE));
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }
}
