/*
 * Checks AttemptLimiter's per-key failure counts, which it keeps in the "password_attempts"
 * SharedPreferences. A count of four leaves a key unlocked, a fifth locks that key only, and clear
 * resets the count to 0. The second test writes a key's day and count entries directly with an
 * earlier day, and expects that count to be treated as 0.
 */
package com.talnodex.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttemptLimiterTest {

    @Test
    public void fifthFailureLocksUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        AttemptLimiter limiter = new AttemptLimiter();
        // Four failures stay below the lock.
        limiter.setFailCount("13800000000", context, 4);
        assertFalse(limiter.isLocked("13800000000", context));
        // One more failure through setAttempts(getAttempts + 1) brings the count to five, which
        // locks the key. getAttempts reads the count that setFailCount wrote.
        limiter.setAttempts("13800000000", context, limiter.getAttempts("13800000000", context) + 1);
        assertTrue(limiter.isLocked("13800000000", context));
        // The lock is per key, so any other key is still open.
        assertFalse(limiter.isLocked("other", context));
        limiter.clear("13800000000", context);
        assertEquals(0, limiter.getFailCount("13800000000", context));
    }

    @Test
    public void countsOfAnEarlierDayAreForgotten() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the limiter built next reads these entries.
        context.getSharedPreferences("password_attempts", Context.MODE_PRIVATE).edit()
                .putString("a_day", "2000-01-01").putInt("a_count", 9).commit();
        AttemptLimiter limiter = new AttemptLimiter();
        // The stored count of 9 belongs to an earlier day, so it reads as 0 and does not lock.
        assertEquals(0, limiter.getAttempts("a", context));
        assertFalse(limiter.isLocked("a", context));
    }
}
