/*
 * Checks that ColorUtils.isValidColor accepts a '#' hex color of six or eight digits in either
 * letter case, even with spaces around it, and rejects three digits, a color name, empty and null
 * input.
 */
package com.talnodex.im.color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void onlyHexColorsWithSixOrEightDigitsAreValid() {
        assertTrue(ColorUtils.isValidColor("#FF8800"));
        assertTrue(ColorUtils.isValidColor(" #80ff8800 "));
        assertFalse(ColorUtils.isValidColor("#F80"));
        assertFalse(ColorUtils.isValidColor("red"));
        assertFalse(ColorUtils.isValidColor(""));
        assertFalse(ColorUtils.isValidColor(null));
        // A six-digit color becomes an opaque ARGB int: alpha FF is put in front of FF8800, giving
        // 0xFFFF8800.
        assertEquals(0xFFFF8800, ColorUtils.toColorInt("#FF8800"));
    }
}
