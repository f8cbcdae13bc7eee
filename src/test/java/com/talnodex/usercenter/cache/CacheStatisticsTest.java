/*
 * Checks how CacheStatistics.formatSize turns a byte count into text: true gives one decimal,
 * false gives two, and counts below 1024 stay whole bytes.
 */
package com.talnodex.usercenter.cache;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CacheStatisticsTest {

    @Test
    public void shortFormKeepsOneDecimal() {
        // 1536 / 1024 = 1.5, so the count is shown in kilobytes.
        assertEquals("1.5KB", CacheStatistics.formatSize(1536, true));
    }

    @Test
    public void fullFormKeepsTwoDecimals() {
        assertEquals("1.50KB", CacheStatistics.formatSize(1536, false));
        assertEquals("2.00GB", CacheStatistics.formatSize(2L * 1024 * 1024 * 1024, false));
    }

    @Test
    public void bytesBelowOneKilobyteStayWhole() {
        assertEquals("512B", CacheStatistics.formatSize(512, false));
    }
}
