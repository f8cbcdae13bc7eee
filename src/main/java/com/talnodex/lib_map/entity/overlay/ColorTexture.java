/*
 * Line style with a fixed color and a pixel width that starts at 5; width() returns this so calls
 * can be chained.
 */
package com.talnodex.lib_map.entity.overlay;

/**
 * 线的纹理：颜色与线宽（像素）。
 */
public class ColorTexture {
    private final int color;
    private int width = 5;

    public ColorTexture(int color) {
        this.color = color;
    }

    public ColorTexture width(int width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
