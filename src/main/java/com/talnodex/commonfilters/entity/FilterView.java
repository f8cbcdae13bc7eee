/*
 * Contract every filter view in the panel implements: build into the container, reset, produce its
 * result map, save and validate.
 */
package com.talnodex.commonfilters.entity;

import android.widget.LinearLayout;

import java.util.Map;

/**
 * 筛选面板中一个筛选条件的视图
 */
public interface FilterView {
    /**
     * 把视图加入面板
     */
    void generateViews(LinearLayout container);

    /**
     * 重置
     */
    void clear();

    /**
     * 完成时的结果，键为筛选数据的索引
     */
    Map complete();

    /**
     * 未确认就关闭面板时保存当前状态
     */
    void save();

    /**
     * Whether the current input is consistent; for example, ProjectFilterWrap rejects a start
     * after the end.
     */
    boolean testValid();
}
