/*
 * An immutable pair: the index of the first visible row and the pixel offset of its top. The
 * presenter stores it when it leaves a directory and hands it back to the view on return.
 */
package com.talnodex.filechooser.model;

/**
 * 列表的滚动位置：第一个可见行和它顶部的像素偏移。
 */
public class FileListPosition {
    private final int position;
    private final float offset;

    public FileListPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public float getOffset() {
        return offset;
    }
}
