/*
 * Validates and parses color strings of the form #RRGGBB or #AARRGGBB.
 */
package com.talnodex.im.color;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 服务器下发的卡片颜色（#RRGGBB 或 #AARRGGBB）
 */
public class ColorUtils {

    /**
     * Exactly 6 or 8 hex digits after '#': "#FF8800" matches, "#F80" does not.
     */
    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    public static boolean isValidColor(String color) {
        return !TextUtils.isEmpty(color) && COLOR.matcher(color.trim()).matches();
    }

    /**
     * Does no check itself: call isValidColor first, since Color.parseColor throws on bad input.
     */
    public static int toColorInt(String color) {
        return Color.parseColor(color.trim());
    }
}
