/*
 * Checks resolveNumber. TYPE_CLEAR yields zero even for empty text, while add, replace and
 * subtract need parseable text and give null for blank input or malformed input such as "1..2".
 */
package com.talnodex.widget.dialogfragment;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DialogChangeNumberFragmentTest {

    @Test
    public void clearPassesZeroAndOtherOperationsNeedANumber() {
        assertEquals(BigDecimal.ZERO, DialogChangeNumberFragment.resolveNumber(DialogChangeNumberFragment.TYPE_CLEAR, ""));
        assertNull(DialogChangeNumberFragment.resolveNumber(DialogChangeNumberFragment.TYPE_ADD, " "));
        assertNull(DialogChangeNumberFragment.resolveNumber(DialogChangeNumberFragment.TYPE_REPLACE, "1..2"));
        // Decimal text is kept with its fraction, giving 2.5.
        assertEquals(new BigDecimal("2.5"), DialogChangeNumberFragment.resolveNumber(DialogChangeNumberFragment.TYPE_SUBTRACT, "2.5"));
    }
}
