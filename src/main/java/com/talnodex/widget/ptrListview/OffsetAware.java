package com.talnodex.widget.ptrListview;

/**
 * A screen with a collapsing header that tells its pages how far the header has moved.
 */
public interface OffsetAware {

    void setVerticalOffsetListener(VerticalOffsetListener listener);
}
