package com.talnodex.usercenter.cache;

import android.os.Environment;

import com.talnodex.util.NumberUtils;

import java.text.DecimalFormat;

/**
 * 缓存和文件大小的显示, and the size and free space of the phone's storage
 */
public class CacheStatistics {

    /**
     * A byte count as B, KB, MB or GB. The short form keeps at most one decimal (1536 -> "1.5KB", as
     * in attachment rows); the full form keeps two (1536 -> "1.50KB").
     */
    public static String formatSize(long size, boolean shortForm) {
        if (shortForm || size < 1024) {
            return NumberUtils.formatFileSize(size);
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + units[unit];
    }

    public static long getTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    public static long getFreeSpace() {
        return Environment.getDataDirectory().getUsableSpace();
    }
}
