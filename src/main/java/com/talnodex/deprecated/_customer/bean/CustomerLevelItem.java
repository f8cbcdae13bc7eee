/*
 * Immutable, serializable entry of the customer level distribution. LevelComparator orders entries
 * by their sort value, smallest first.
 */
package com.talnodex.deprecated._customer.bean;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 客户级别分布中的一项: 级别、客户数、占比和饼图颜色; sort 为级别的排列顺序
 */
public class CustomerLevelItem implements Serializable {
    private String key;
    private String levelName;
    /**
     * count is a float like percent, so customer counts are carried as floating-point values.
     */
    private float count;
    private float percent;
    private int color;
    private int sort;

    public CustomerLevelItem(String key, String levelName, float count, float percent, int color, int sort) {
        this.key = key;
        this.levelName = levelName;
        this.count = count;
        this.percent = percent;
        this.color = color;
        this.sort = sort;
    }

    public String getKey() {
        return key;
    }

    public String getLevelName() {
        return levelName;
    }

    public float getCount() {
        return count;
    }

    public float getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }

    public int getSort() {
        return sort;
    }

    /**
     * 按级别的排列顺序
     */
    public static class LevelComparator implements Comparator<CustomerLevelItem> {
        @Override
        public int compare(CustomerLevelItem o1, CustomerLevelItem o2) {
            // Compares the values instead of subtracting them, so it cannot overflow. For sorts 1
            // and 3 it returns -1, and equal sorts return 0.
            return o1.sort < o2.sort ? -1 : (o1.sort == o2.sort ? 0 : 1);
        }
    }
}
