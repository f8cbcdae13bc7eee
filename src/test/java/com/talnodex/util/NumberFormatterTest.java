/*
 * Checks NumberFormatter's decimal formatting, with minimum and maximum fraction digits, grouping
 * and zero stripping. Also checks its division and percentage, which guard against zero, and its
 * parsing.
 */
package com.talnodex.util;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

public class NumberFormatterTest {

    @Test
    public void formatShowsAllDecimalsUnlessStripped() {
        // Without stripping, the maximum of 2 decimals is always shown. With stripping, trailing
        // zeros are dropped down to the minimum in the second argument: 12.00 becomes 12 with a
        // minimum of 0 and 12.0 with a minimum of 1.
        assertEquals("144.00", NumberFormatter.format(new BigDecimal("144"), 0, 2, false, false));
        assertEquals("12.5", NumberFormatter.format(new BigDecimal("12.50"), 0, 2, false, true));
        assertEquals("12", NumberFormatter.format(new BigDecimal("12.00"), 0, 2, false, true));
        assertEquals("12.0", NumberFormatter.format(new BigDecimal("12.00"), 1, 2, false, true));
        // 0.125 rounds half up to 0.13 at two decimals. null formats as 0.
        assertEquals("0.13", NumberFormatter.format(new BigDecimal("0.125"), 0, 2, false, false));
        assertEquals("0", NumberFormatter.format(null, 0, 2, false, true));
    }

    @Test
    public void groupingSeparatesThousands() {
        assertEquals("1,234,567.5", NumberFormatter.format(new BigDecimal("1234567.5"), 0, 2, true, true));
        // Grouping puts a comma every three integer digits. formatMoney keeps its two decimals, so
        // 1234.5 becomes 1,234.50.
        assertEquals("1,234.50", NumberFormatter.formatMoney(new BigDecimal("1234.5"), 2));
        // formatWithSign puts the yuan sign in front of 3, shown with two decimals.
        assertEquals("¥3.00", NumberFormatter.formatWithSign(new BigDecimal("3"), 2, true, false));
    }

    @Test
    public void divideAndPercent() {
        assertEquals("2.5", NumberFormatter.divide(5, 2));
        // Dividing by zero gives "0" instead of throwing.
        assertEquals("0", NumberFormatter.divide(5, 0));
        // 1 of 3 is 33.3 percent, truncated to 33. A zero whole gives 0. Text that is not a number
        // parses as zero.
        assertEquals(33, NumberFormatter.percentOf(1f, 3f));
        assertEquals(0, NumberFormatter.percentOf(1f, 0f));
        assertEquals(BigDecimal.ZERO, NumberFormatter.parseDecimal("x"));
    }
}
