/*
 * Fluent holder for one route line's style and points: each setter returns the builder so calls
 * can be chained, and the getters read the values back.
 */
package com.talnodex.map.overlay;

import com.talnodex.map.entity.MapCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线的一段：依次经过的点、颜色、线宽，可画成虚线。
 */
public class RouteLineBuilder {
    /**
     * Color and width are 0 and dashed is false until set.
     */
    private int color;
    private float width;
    private final List<MapCallback> points = new ArrayList<>();
    private boolean dashed;

    public RouteLineBuilder color(int color) {
        this.color = color;
        return this;
    }

    public RouteLineBuilder width(float width) {
        this.width = width;
        return this;
    }

    public RouteLineBuilder points(List<MapCallback> list) {
        // Appends rather than replaces, so repeated calls join their lists in order; a null list
        // throws.
        points.addAll(list);
        return this;
    }

    public RouteLineBuilder dashed(boolean dashed) {
        this.dashed = dashed;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public List<MapCallback> getPoints() {
        // Returns the builder's own list, so changes made through it change the line's points.
        return points;
    }

    public boolean isDashed() {
        return dashed;
    }
}
