/*
 * Checks that ReportValueHelper turns null or empty text into "0" and rewrites a date in a given
 * pattern as month/day, with empty text when the date cannot be parsed.
 */
package com.talnodex.report.firstpage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReportValueHelperTest {

    @Test
    public void emptyValuesBecomeZero() {
        ReportValueHelper helper = new ReportValueHelper();
        assertEquals("0", helper.defaultIfEmpty(null));
        assertEquals("0", helper.defaultIfEmpty(""));
        assertEquals("12", helper.defaultIfEmpty("12"));
    }

    @Test
    public void formatDateGivesMonthAndDay() {
        assertEquals("03/05", ReportValueHelper.formatDate("2018-03-05 10:20", "yyyy-MM-dd HH:mm"));
        // The output is month and day whatever the input pattern holds.
        assertEquals("12/31", ReportValueHelper.formatDate("20181231", "yyyyMMdd"));
    }

    @Test
    public void unparsableDateGivesEmptyText() {
        // Text that does not parse gives an empty string, not an exception.
        assertEquals("", ReportValueHelper.formatDate("yesterday", "yyyy-MM-dd"));
    }
}
