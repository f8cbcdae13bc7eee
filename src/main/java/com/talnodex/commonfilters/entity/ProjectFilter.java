/*
 * Date-range filter data: a title, start and end timestamps under a settable result index, and a
 * bottom-line flag. isEmpty always returns false, so the range is always shown.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 时间段筛选，时间戳为 0 表示该端不限
 */
public class ProjectFilter implements FilterItem, Serializable {
    private int index;
    private String title;
    /**
     * Milliseconds; ProjectFilterWrap writes the picked start here in complete().
     */
    private long startTimeStamp;
    /**
     * Milliseconds; ProjectFilterWrap stores the last millisecond of the chosen end day here.
     */
    private long endTimeStamp;
    private boolean showBottomLine = true;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    /**
     * 面板中该项下方是否画分割线; 时间段视图不画
     */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
