/*
 * Single-method callback. The map values are whatever each filter view's complete() put in, for
 * example a list of codes.
 */
package com.talnodex.commonfilters.ui;

import java.util.Map;

/**
 * 筛选面板确认后的回调，map 的键为筛选数据的索引
 */
public interface FilterCallback {
    void onFilter(Map map);
}
