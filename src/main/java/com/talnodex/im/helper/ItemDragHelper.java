/*
 * Scrolls a RecyclerView so that a given adapter position lands at the top of the list. With a
 * LinearLayoutManager it scrolls with an offset of zero; any other layout manager falls back to
 * the plain scroll, which only brings the item into view.
 */
package com.talnodex.im.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 把列表滚动到指定项，使其出现在列表顶部
 */
public class ItemDragHelper {

    private final RecyclerView recyclerView;

    public ItemDragHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void scrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, offer
        // scrollToPositionWithOffset. An offset of 0 puts the item's top edge at the top of the
        // list.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Behaves exactly like scrollToPosition, which it delegates to.
     */
    public void scrollTo(int position) {
        scrollToPosition(position);
    }
}
