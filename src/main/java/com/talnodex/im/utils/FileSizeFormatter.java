/*
 * Below 1024 bytes the raw count is printed. Otherwise the size is divided by 1024 until it is
 * under 1024 or reaches GB, so 1,048,576 gives "1.0MB" and 2 TB gives "2048.0GB".
 */
package com.talnodex.im.utils;

import java.util.Locale;

/**
 * 文件大小的显示：B、KB、MB、GB，KB以上保留一位小数，如 1536 → 1.5KB
 */
public class FileSizeFormatter {

    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
