/*
 * Checks NumberUtils' lenient parsing with fallbacks, its two-decimal formatting, its file-size
 * text, and its joining and splitting of strings.
 */
package com.talnodex.util;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NumberUtilsTest {

    @Test
    public void parsingIsLenient() {
        assertEquals(12, NumberUtils.parseInt(" 12 "));
        // Decimal text is truncated toward zero, not rounded: 3.9 gives 3. Bad text gives 0 unless
        // a default is passed, as with -1 for null.
        assertEquals(3, NumberUtils.parseInt("3.9"));
        assertEquals(0, NumberUtils.parseInt("abc"));
        assertEquals(-1, NumberUtils.parseInt(null, -1));
        // Exponent notation is accepted: 1.5E3 is 1500.
        assertEquals(1500L, NumberUtils.parseLong("1.5E3"));
        assertEquals(7L, NumberUtils.toLong(7));
        assertEquals(2.5d, NumberUtils.parseDouble("x", 2.5d), 0d);
        // toInteger gives null for text with a fraction instead of truncating it the way parseInt
        // does.
        assertNull(NumberUtils.toInteger("1.5"));
        assertEquals(Integer.valueOf(4), NumberUtils.toInteger("4"));
    }

    @Test
    public void formatRoundsToTwoDecimalsAndMayStripZeros() {
        // Values always round half up to two decimals first. Stripping then drops only trailing
        // zeros after the point, so 3.001 becomes 3.00 and then 3, while 100 stays 100. null
        // formats as 0.00.
        assertEquals("12.50", NumberUtils.format(new BigDecimal("12.5"), false));
        assertEquals("12.5", NumberUtils.format(new BigDecimal("12.5"), true));
        assertEquals("3", NumberUtils.format(new BigDecimal("3.001"), true));
        assertEquals("100", NumberUtils.format(new BigDecimal("100"), true));
        assertEquals("0.13", NumberUtils.format(new BigDecimal("0.125"), false));
        assertEquals("0.00", NumberUtils.format((BigDecimal) null, false));
    }

    @Test
    public void fileSizeUsesLargestUnit() {
        // The size is shown in the largest unit it reaches, dividing by 1024 per step. 1536 bytes
        // is 1.5KB, and 2097152 is exactly 2MB, shown with no decimals.
        assertEquals("512B", NumberUtils.formatFileSize(512));
        assertEquals("1.5KB", NumberUtils.formatFileSize(1536));
        assertEquals("2MB", NumberUtils.formatFileSize(2L * 1024 * 1024));
    }

    @Test
    public void joinAndSplit() {
        assertEquals("a,b", NumberUtils.join(Arrays.asList("a", "b")));
        // The Mapper runs on each item before joining, here upper-casing each letter around the
        // given separator.
        assertEquals("A-B", NumberUtils.join(Arrays.asList("a", "b"), "-", new NumberUtils.Mapper<String, String>() {
            @Override
            public String map(String item) {
                return item.toUpperCase();
            }
        }));
        NumberUtils.TextConverter<String> same = new NumberUtils.TextConverter<String>() {
            @Override
            public String convert(String item) {
                return item;
            }
        };
        // An empty list gives the third argument in place of a joined result.
        assertEquals("all", NumberUtils.join(Collections.<String>emptyList(), ",", "all", same));
        // Splitting trims each item and drops the blank ones, so the lone space between the commas
        // disappears.
        assertEquals(Arrays.asList("a", "b", "c"), NumberUtils.splitToList(" a, ,b,c "));
    }

    @Test
    public void joinKeepsThePlaceOfALeadingEmptyItem() {
        // A leading empty item still takes its place before the separator, so the second item
        // stays second.
        assertEquals(",B2", NumberUtils.join(Arrays.asList("", "B2")));
    }
}
