/*
 * Uses a fixed one-minute delay between queries, with no backoff.
 */
package com.talnodex.serverstate.retry;

/**
 * 每分钟查询一次, 直到次数用完(不限次数时一直查询)
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private static final long DELAY_MS = 60 * 1000;

    @Override
    public boolean shouldRetry(int attempt, int maxAttempt) {
        // A negative maxAttempt never stops. Otherwise attempts 0 to maxAttempt-1 retry; for
        // example, maxAttempt 3 allows 0, 1 and 2.
        return maxAttempt < 0 || attempt < maxAttempt;
    }

    @Override
    public long getDelay() {
        return DELAY_MS;
    }
}
