/*
 * Polyline overlay built by chaining: addPoints appends points in call order, and addTexture
 * replaces the style, which starts as a ColorTexture with width 5.
 */
package com.talnodex.lib_map.entity.overlay;

import com.talnodex.lib_map.entity.MapPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 折线覆盖物：依次连接的点和线的纹理。
 */
public class Polyline {
    private final List<MapPoint> points = new ArrayList<>();
    private ColorTexture texture = new ColorTexture(0xFF1E90FF);

    public Polyline addPoints(MapPoint... newPoints) {
        // Calling with no arguments adds nothing; repeated calls keep extending the same list.
        points.addAll(Arrays.asList(newPoints));
        return this;
    }

    public Polyline addTexture(ColorTexture texture) {
        this.texture = texture;
        return this;
    }

    public List<MapPoint> getPoints() {
        // Returns the internal list itself, so changes made through it change this polyline.
        return points;
    }

    public ColorTexture getTexture() {
        return texture;
    }
}
