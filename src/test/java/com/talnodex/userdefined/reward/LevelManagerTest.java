/*
 * Saves RewardSummary objects through LevelManager and reads them back, checking level, points,
 * continuous use and the derived points still needed for the next level. A fresh application with
 * nothing saved yields level 1 with 0 points and 100 needed. At level 3 with 350 points, the need
 * is 600 - 350 = 250. With 700 points, which is past level 4's threshold, the need comes back as
 * 0, not as -100.
 */
package com.talnodex.userdefined.reward;

import android.content.Context;

import com.talnodex.data.UserSession;
import com.talnodex.entity.RewardSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {

    @Before
    public void setUp() {
        // Each test starts from a UserSession set up on the fresh test application.
        UserSession.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutStoredSummaryTheUserIsLevelOneWithNoPoints() {
        // Nothing has been saved in this test's application, so the default summary comes back.
        RewardSummary summary = LevelManager.getRewardSummary(RuntimeEnvironment.getApplication());
        assertEquals(1, summary.getLevel());
        assertEquals(0, summary.getIntegralCount());
        // level 2 needs 50 * 2 * 1 points
        assertEquals(100, summary.getNextLevelNeedIntegralCount());
    }

    @Test
    public void storedSummaryComesBackWithThePointsStillNeeded() {
        Context context = RuntimeEnvironment.getApplication();
        RewardSummary saved = new RewardSummary();
        saved.setLevel(3);
        saved.setIntegralCount(350);
        saved.setContinuousUse(4);
        // Saves level, points and continuous use together; the read below shows that all three are
        // kept.
        LevelManager.saveRewardSummary(context, saved);

        RewardSummary summary = LevelManager.getRewardSummary(context);
        assertEquals(3, summary.getLevel());
        assertEquals(4, summary.getContinuousUse());
        // level 4 needs 600 points
        assertEquals(250, summary.getNextLevelNeedIntegralCount());

        // The same object is reused with 700 points. This is 100 past the 600 that level 4 needs,
        // so the remainder is clamped to 0.
        saved.setIntegralCount(700);
        LevelManager.saveRewardSummary(context, saved);
        assertEquals(0, LevelManager.getRewardSummary(context).getNextLevelNeedIntegralCount());
    }
}
