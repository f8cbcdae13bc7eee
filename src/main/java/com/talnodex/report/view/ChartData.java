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
    private int lineColor;
    private ChartLegend legend;
    private List<String> xLabels = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();
    private List<Boolean> pointFlags = new ArrayList<Boolean>();
    private List<Integer> weights = new ArrayList<Integer>();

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

    public void setValues(List<String> values) {
        this.values = values;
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

    /** 数据点个数 */
    public int size() {
        return values == null ? 0 : values.size();
    }
}
