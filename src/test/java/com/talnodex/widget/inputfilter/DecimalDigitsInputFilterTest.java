/*
 * Checks two InputFilters by feeding typed text as if it were appended to the current text.
 * DecimalDigitsInputFilter allows at most the given number of decimals and a single point, and
 * MaxValueInputFilter refuses input that takes the number over its maximum. Under the InputFilter
 * contract a null result keeps the input and "" drops it.
 */
package com.talnodex.widget.inputfilter;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

    private static CharSequence type(android.text.InputFilter filter, String current, String typed) {
        // The destination is the current text with the insertion at its end, replacing nothing.
        return filter.filter(typed, 0, typed.length(), new SpannableStringBuilder(current), current.length(), current.length());
    }

    @Test
    public void decimalsUpToTheLimitAreAccepted() {
        DecimalDigitsInputFilter filter = new DecimalDigitsInputFilter(2);
        assertNull(type(filter, "12.3", "4"));
        assertNull(type(filter, "12", "."));
    }

    @Test
    public void aDecimalBeyondTheLimitOrASecondPointIsRefused() {
        DecimalDigitsInputFilter filter = new DecimalDigitsInputFilter(2);
        // 12.34 already has two decimals, so a third is dropped, and 12.3 already has a point, so
        // a second one is dropped.
        assertEquals("", type(filter, "12.34", "5"));
        assertEquals("", type(filter, "12.3", "."));
    }

    @Test
    public void noPointWithZeroDigits() {
        // With zero decimals allowed, even the point is refused.
        assertEquals("", type(new DecimalDigitsInputFilter(0), "12", "."));
    }

    @Test
    public void maxValueRefusesALargerNumber() {
        MaxValueInputFilter filter = new MaxValueInputFilter(new BigDecimal(100));
        assertNull(type(filter, "10", "0"));
        // 10 followed by 0 makes 100, which is allowed; 100 followed by 1 makes 1001, which is
        // refused.
        assertEquals("", type(filter, "100", "1"));
    }
}
