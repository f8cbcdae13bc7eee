/*
 * Maps a level to the points it needs and to its rank title. getLevelInfo bundles the level, the
 * title and the points into an immutable LevelInfo.
 */
package com.talnodex.level;

/**
 * 积分等级: 第 n 级需要累计 50 * n * (n - 1) 积分(1 级为 0); 每级对应一个军衔称号,
 * 超过最高军衔的等级沿用最高军衔。
 */
public class LevelCalculator {
    private static final String[] RANKS = {
            "列兵", "上等兵", "下士", "中士", "上士", "少尉", "中尉", "上尉",
            "少校", "中校", "上校", "大校", "少将", "中将", "上将"
    };

    private LevelCalculator() {
    }

    /**
     * 达到 level 级所需的累计积分
     */
    public static int getLevelIntegral(int level) {
        if (level <= 1) {
            return 0;
        }
        // Examples: level 2 needs 100, level 3 needs 300 and level 15 needs 10500. From level 6555
        // on, the product exceeds the int range and wraps.
        return 50 * level * (level - 1);
    }

    public static LevelInfo getLevelInfo(int level) {
        // This clamps the level into the table: level 0 or below gives index 0 (the first rank),
        // level 3 gives index 2, and level 20 gives index 14 (the last rank).
        int index = Math.max(0, Math.min(level, RANKS.length) - 1);
        return new LevelInfo(level, RANKS[index], getLevelIntegral(level));
    }

    public static class LevelInfo {
        private final int level;
        private final String name;
        private final int integral;

        LevelInfo(int level, String name, int integral) {
            this.level = level;
            this.name = name;
            this.integral = integral;
        }

        public int getLevel() {
            return level;
        }

        /**
         * 军衔称号
         */
        public String getName() {
            return name;
        }

        public String getTitle() {
            return name;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
