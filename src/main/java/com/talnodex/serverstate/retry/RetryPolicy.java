package com.talnodex.serverstate.retry;

/**
 * 服务状态查询的重试策略
 */
public interface RetryPolicy {
    /**
     * @param attempt    已重试次数, 从 0 开始
     * @param maxAttempt 最多次数, 小于 0 为不限
     */
    boolean shouldRetry(int attempt, int maxAttempt);

    /**
     * 下次查询前等待的毫秒数
     */
    long getDelay();
}
