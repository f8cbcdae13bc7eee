/*
 * Checks how PhoneRecognizer normalizes numbers to bare digits without the country code, and how
 * it indexes a stored JSON list into a map keyed by the normalized number.
 */
package com.talnodex.phonerecognize;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhoneRecognizerTest {

    @Test
    public void numbersAreComparedByDigitsWithoutTheCountryCode() {
        // The plus sign, country code 86, spaces and dashes are all removed, leaving the 11
        // digits.
        assertEquals("13800000000", PhoneRecognizer.normalize("+86 138-0000-0000"));
        // The leading 86 is removed even without a plus sign.
        assertEquals("13800000000", PhoneRecognizer.normalize("8613800000000"));
        // A number with a leading 0 keeps it; only spaces and dashes are removed.
        assertEquals("02155550100", PhoneRecognizer.normalize("021-5555 0100"));
    }

    @Test
    public void theStoredListIsIndexedByNormalizedNumber() {
        Map<String, PhoneRecognizeEntity> map = PhoneRecognizer.index(
                "[{\"phone\":\"+86 13800000000\",\"title\":\"张三\",\"subtitle\":\"某公司\"},{\"title\":\"无号码\"}]");
        // The entry with no phone field is skipped, leaving one key.
        assertEquals(1, map.size());
        assertTrue(map.get("13800000000").isRecognized());
        assertNull(map.get("13900000000"));
        // An entity built from only a number and two nulls is not recognized.
        assertFalse(new PhoneRecognizeEntity("139", null, null).isRecognized());
    }
}
