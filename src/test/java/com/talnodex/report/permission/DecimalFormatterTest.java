/*
 * Checks the static formatters. format groups thousands and keeps at most two decimals with no
 * trailing zeros, formatAmount always shows two decimals and turns null into zero, and
 * formatDecimal shows two decimals without grouping.
 */
package com.talnodex.report.permission;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

public class DecimalFormatterTest {

    @Test
    public void valuesShowAtMostTwoDecimalsWithSeparators() {
        assertEquals("12,345.6", DecimalFormatter.format(12345.6));
        assertEquals("0", DecimalFormatter.format(0.0D));
        // The exact BigDecimal 1.005 becomes 1.01, so a tie at the third decimal rounds up.
        assertEquals("1.01", DecimalFormatter.format(new BigDecimal("1.005")));
    }

    @Test
    public void amountsAlwaysShowTwoDecimals() {
        assertEquals("12,345.60", DecimalFormatter.formatAmount(12345.6));
        assertEquals("0.00", DecimalFormatter.formatAmount((BigDecimal) null));
        assertEquals("12345.60", DecimalFormatter.formatDecimal(12345.6));
    }
}
