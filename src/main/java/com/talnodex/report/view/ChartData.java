/*
 * Holds what one chart draws: lists indexed by data point (x labels, values kept as strings, value
 * texts, point flags, weights) plus colours, reference lines and summary segments. Getters return
 * the stored lists and setters store the caller's list as is, so later edits on either side show
 * in the chart. The one exception is setValues, which builds a fresh list of strings. The alias
 * setters (setLabels, setBarLengths, setStartColor, setEndColor, setHighlights) only forward to
 * the main setters. size() counts values alone, and ChartHorizontalScrollView's bar view reads
 * every other list by that same index, treating colour fields of 0 as "use the default".
 */
package com.talnodex.report.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表要画的数据：标题、横轴标签、数值（字符串）、拐点标记、相对权重（0-1000）、线色与图例
 */
public class ChartData {
    /** 是否显示拐点 */
    private boolean showPoints;
    private String title;
    /**
     * Used by the bar view as the bar colour when non-zero; otherwise it falls back to
     * gradientStartColor, then to blue.
     */
    private int lineColor;
    private ChartLegend legend;
    /**
     * Read by the same index as values; the bar view draws label i only when this list has an
     * index i, so a shorter list leaves the later bars unlabelled.
     */
    private List<String> xLabels = new ArrayList<String>();
    /**
     * The bar view parses each entry with Float.parseFloat and draws text it cannot parse as 0,
     * e.g. "12.5" gives 12.5 but "n/a" gives 0.
     */
    private List<String> values = new ArrayList<String>();
    private List<Boolean> pointFlags = new ArrayList<Boolean>();
    private List<Integer> weights = new ArrayList<Integer>();
    /** 数值旁显示的文字（如格式化后的金额），为空时显示数值本身 */
    private List<String> valueTexts = new ArrayList<String>();
    /** 每个数据点的颜色（饼图式的分类卡片），为空时用渐变色 */
    private int[] colors;
    private int gradientStartColor;
    private int gradientEndColor;
    /** 第一个数据点（排行第一）用高亮色 */
    private boolean highlightTop;
    /**
     * The bar view paints the first bar in this colour only when highlightTop is set and no colors
     * array is given.
     */
    private int highlightStartColor;
    private int highlightEndColor;
    /**
     * Each line is drawn across the full width at its value, on the same scale as the bars.
     */
    private List<ReferenceLine> referenceLines = new ArrayList<ReferenceLine>();
    private List<? extends ChartSegment> segments = new ArrayList<ChartSegment>();
    /** 线下填充色、阴影色与文字色（0 为默认） */
    private int fillColor;
    private int shadowColor;
    private int textColor;

    public ChartData() {
    }

    public ChartData(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public boolean isShowPoints() {
        return showPoints;
    }

    public void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public ChartLegend getLegend() {
        return legend;
    }

    public void setLegend(ChartLegend legend) {
        this.legend = legend;
    }

    public List<String> getXLabels() {
        return xLabels;
    }

    public void setXLabels(List<String> xLabels) {
        this.xLabels = xLabels;
    }

    public List<String> getValues() {
        return values;
    }

    /** 数值（字符串或数字，存为字符串） */
    public void setValues(List<?> values) {
        // Each element goes through String.valueOf, so [3, 4.5] becomes ["3", "4.5"] and a null
        // element becomes "null"; a null list throws NullPointerException in the loop, and
        // this.values is then left as it was.
        List<String> texts = new ArrayList<String>();
        for (Object value : values) {
            texts.add(String.valueOf(value));
        }
        this.values = texts;
    }

    public List<Boolean> getPointFlags() {
        return pointFlags;
    }

    public void setPointFlags(List<Boolean> pointFlags) {
        this.pointFlags = pointFlags;
    }

    public List<Integer> getWeights() {
        return weights;
    }

    public void setWeights(List<Integer> weights) {
        this.weights = weights;
    }

    public void setLabels(List<String> labels) {
        setXLabels(labels);
    }

    /** 条形长度（占最大值的百分比），按数值画出 */
    public void setBarLengths(List<Integer> lengths) {
        // Integers become text such as "80"; the bar view scales bars against the largest value
        // given, so lengths [40, 80] draw the second bar at full height.
        setValues(lengths);
    }

    public List<String> getValueTexts() {
        return valueTexts;
    }

    /**
     * When index i exists here, its text is shown above bar i in place of the legend's or the raw
     * value's text; a null list is allowed and means fallback for every bar.
     */
    public void setValueTexts(List<String> valueTexts) {
        this.valueTexts = valueTexts;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * The array is kept by reference; the bar view cycles through it with colors[i % length], so 2
     * colours over 5 bars give colours 0, 1, 0, 1, 0.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public void setGradientStartColor(int gradientStartColor) {
        this.gradientStartColor = gradientStartColor;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }

    public void setGradientEndColor(int gradientEndColor) {
        this.gradientEndColor = gradientEndColor;
    }

    public void setStartColor(int startColor) {
        setGradientStartColor(startColor);
    }

    public void setEndColor(int endColor) {
        setGradientEndColor(endColor);
    }

    public boolean isHighlightTop() {
        return highlightTop;
    }

    public void setHighlightTop(boolean highlightTop) {
        this.highlightTop = highlightTop;
    }

    public int getHighlightStartColor() {
        return highlightStartColor;
    }

    public void setHighlightStartColor(int highlightStartColor) {
        this.highlightStartColor = highlightStartColor;
    }

    public int getHighlightEndColor() {
        return highlightEndColor;
    }

    public void setHighlightEndColor(int highlightEndColor) {
        this.highlightEndColor = highlightEndColor;
    }

    public List<ReferenceLine> getReferenceLines() {
        return referenceLines;
    }

    public void setReferenceLines(List<ReferenceLine> referenceLines) {
        this.referenceLines = referenceLines;
    }

    /** 汇总条（如全部客户的订货合计占比） */
    public List<? extends ChartSegment> getSegments() {
        return segments;
    }

    /**
     * The bar view draws only the ColorSegment entries of this list, as horizontal lines; other
     * segments are skipped.
     */
    public void setSegments(List<? extends ChartSegment> segments) {
        this.segments = segments;
    }

    /** 各数据点是否高亮（拐点标记） */
    public void setHighlights(List<Boolean> highlights) {
        setPointFlags(highlights);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** 数据点个数 */
    public int size() {
        // Only values is counted; labels, value texts and the other lists may be longer or shorter
        // without changing this count.
        return values == null ? 0 : values.size();
    }
}
