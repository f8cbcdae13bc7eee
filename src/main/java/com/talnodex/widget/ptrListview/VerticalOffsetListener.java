package com.talnodex.widget.ptrListview;

/**
 * Told the vertical offset (in pixels) of a collapsing header.
 */
public interface VerticalOffsetListener {

    void onVerticalOffset(int verticalOffset);
}
