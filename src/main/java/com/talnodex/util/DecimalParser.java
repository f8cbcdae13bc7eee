package com.talnodex.util;

import java.math.BigDecimal;

/**
 * The number typed in a field: empty or invalid text gives 0.
 */
public class DecimalParser {

    private DecimalParser() {
    }

    public static BigDecimal parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
