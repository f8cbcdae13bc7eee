/*
 * Carries the glory-page points summary as plain int and String fields filled by setters, and
 * nests a small store that hands a whole summary to LevelManager for saving under a Context. No
 * setter checks ranges or relations between fields, so the ints read 0 and remark reads null until
 * set.
 */
package com.talnodex.entity;

import android.content.Context;

import com.talnodex.userdefined.reward.LevelManager;

/**
 * The user's points summary on the glory page: level, points, points still needed for the next
 * level, tasks done, days of use, and rank (remark).
 */
public class RewardSummary {

    private int level;
    private int integralCount;
    /**
     * Stored exactly as given; nothing here recomputes it from level or integralCount, so a caller
     * that changes one must set the other too.
     */
    private int nextLevelNeedIntegralCount;
    private int completedTaskSum;
    /**
     * accumulativeUse and continuousUse are separate counters; neither is derived from the other
     * here.
     */
    private int accumulativeUse;
    private int continuousUse;
    private String remark;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIntegralCount() {
        return integralCount;
    }

    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }

    public int getNextLevelNeedIntegralCount() {
        return nextLevelNeedIntegralCount;
    }

    public void setNextLevelNeedIntegralCount(int nextLevelNeedIntegralCount) {
        this.nextLevelNeedIntegralCount = nextLevelNeedIntegralCount;
    }

    public int getCompletedTaskSum() {
        return completedTaskSum;
    }

    public void setCompletedTaskSum(int completedTaskSum) {
        this.completedTaskSum = completedTaskSum;
    }

    public int getAccumulativeUse() {
        return accumulativeUse;
    }

    public void setAccumulativeUse(int accumulativeUse) {
        this.accumulativeUse = accumulativeUse;
    }

    public int getContinuousUse() {
        return continuousUse;
    }

    public void setContinuousUse(int continuousUse) {
        this.continuousUse = continuousUse;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 本地保存的积分汇总
     */
    public static class RewardSummaryStore {
        /**
         * Held for the store's whole life and passed on every save.
         */
        private final Context context;

        public RewardSummaryStore(Context context) {
            this.context = context;
        }

        /**
         * Delegates entirely to LevelManager.saveRewardSummary, which decides where and how the
         * summary is kept; the summary is passed through unchecked, null included.
         */
        public void saveRewardSummary(RewardSummary summary) {
            LevelManager.saveRewardSummary(context, summary);
        }
    }
}
