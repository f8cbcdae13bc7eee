/*
 * Circle overlay data: the center and the radius are fixed at construction, while fill color,
 * stroke color and stroke width start from defaults and can be changed through setters. It only
 * holds values; nothing here draws or checks them.
 */
package com.talnodex.lib_map.entity.overlay;

import com.talnodex.lib_map.entity.MapPoint;

/**
 * 圆形覆盖物：圆心、半径（米）、填充色、边线色与边线宽度。
 */
public class MapCircle {
    private final MapPoint center;
    private final double radius;
    /**
     * Both defaults are ARGB ints with the same low 24 bits and differ only in the alpha byte, so
     * the fill is a more transparent version of the stroke color.
     */
    private int fillColor = 0x331E90FF;
    private int strokeColor = 0xFF1E90FF;
    private int strokeWidth = 1;

    public MapCircle(MapPoint center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public MapPoint getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
