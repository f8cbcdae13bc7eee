/*
 * Checks that StringTransformer.transform drops spaces, punctuation and line breaks, keeps letters
 * and digits in order, and turns null into empty text.
 */
package com.talnodex.usercenter.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTransformerTest {

    @Test
    public void keepsOnlyLettersAndDigits() {
        assertEquals("a3B9", new StringTransformer().transform(" a 3-B.9\n"));
    }

    @Test
    public void nullGivesEmptyText() {
        assertEquals("", new StringTransformer().transform(null));
    }
}
