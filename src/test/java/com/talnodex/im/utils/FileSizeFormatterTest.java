/*
 * Checks that FileSizeFormatter.format keeps sizes under 1024 as whole bytes and divides by 1024
 * per unit step, printing one decimal above bytes, up to GB.
 */
package com.talnodex.im.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileSizeFormatterTest {

    @Test
    public void unitsStepAt1024() {
        assertEquals("1023B", FileSizeFormatter.format(1023));
        // 1536 / 1024 = 1.5, so this prints as 1.5KB.
        assertEquals("1.5KB", FileSizeFormatter.format(1536));
        assertEquals("2.0MB", FileSizeFormatter.format(2L * 1024 * 1024));
        assertEquals("3.0GB", FileSizeFormatter.format(3L * 1024 * 1024 * 1024));
        // 2048 × 1024³ stays in GB as 2048.0GB, so GB is the largest unit.
        assertEquals("2048.0GB", FileSizeFormatter.format(2048L * 1024 * 1024 * 1024));
    }
}
