/*
 * Turns a chart value into the text shown for it.
 */
package com.talnodex.report.view;

/**
 * 图表图例：把轴上的数值格式化为显示文字
 */
public interface ChartLegend {
    String format(float value);
}
