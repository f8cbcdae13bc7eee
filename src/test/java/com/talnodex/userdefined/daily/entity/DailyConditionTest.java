/*
 * Checks DailyCondition: its default values, that whether drafts show follows the daily status,
 * and that employee codes are joined into one comma-separated string.
 */
package com.talnodex.userdefined.daily.entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyConditionTest {

    @Test
    public void defaultConditionAsksAllLogsOfAllTemplatesWithDrafts() {
        DailyCondition condition = DailyCondition.createDefault();
        // The default holds "-1" for both the daily status and the template id.
        assertEquals("-1", condition.getDailyStatus());
        assertEquals("-1", condition.getTemplateId());
        assertTrue(condition.showDraft());
        // With no employee codes set, the joined codes are an empty string, not null.
        assertEquals("", condition.getDeptEmployeeCodes());
    }

    @Test
    public void draftsShowForOwnLogsButNotForReceivedOnes() {
        DailyCondition condition = DailyCondition.createDefault();
        condition.setDailyStatus(DailyStatus.SEND_DAILY.getCode());
        // The same condition object is reused: drafts still show for sent logs, and setting
        // received logs turns them off.
        assertTrue(condition.showDraft());
        condition.setDailyStatus(DailyStatus.RECEIVE_DAILY.getCode());
        assertFalse(condition.showDraft());
    }

    @Test
    public void employeeCodesAreJoinedWithCommas() {
        DailyCondition condition = DailyCondition.createDefault();
        condition.setEmployeeCodes(Arrays.asList("E1", "E2"));
        assertEquals("E1,E2", condition.getDeptEmployeeCodes());
        // An empty list joins to "", the same as the default.
        condition.setEmployeeCodes(Collections.<String>emptyList());
        assertEquals("", condition.getDeptEmployeeCodes());
    }
}
