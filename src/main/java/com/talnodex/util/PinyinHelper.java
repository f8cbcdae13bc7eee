package com.talnodex.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin of Chinese text, for sorting and searching names: "张三" -> "zhangsan", initials "zs".
 * Characters that are not Chinese are kept (letters in lower case).
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    private String[] syllables(String text) {
        return transliterator.transliterate(text).trim().toLowerCase(Locale.ROOT).split("\\s+");
    }

    public String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : syllables(text)) {
            sb.append(s);
        }
        return sb.toString();
    }

    public String toPinyinInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : syllables(text)) {
            if (s.length() > 0) {
                sb.append(s.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * keyword (any case) is found in the pinyin or the initials of text.
     */
    public boolean matches(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return false;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        return toPinyin(text).contains(key) || toPinyinInitials(text).contains(key);
    }
}
