/*
 * Base for a list section made of one header row at position 0 plus, while expanded, the child
 * rows that a subclass counts through hasExtendItems and getExtendCount. The adapter keeps the
 * RecyclerView it is attached to and uses it in setExpanded. There it inserts or removes the child
 * range and scrolls toward the new rows. It also installs a temporary scroll listener that stops
 * the smooth scroll once the first visible item passes a recorded anchor position.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.common.adapter.ItemAdapter;
import com.talnodex.commodity.order.adapter.viewholder.ReceiptExtendViewHolder;
import com.talnodex.mgm.R;

public abstract class ReceiptExtendAdapter extends ItemAdapter implements ReceiptExtendViewHolder.ChangeListener {
    private boolean expanded;
    private RecyclerView recyclerView;

    protected ReceiptExtendViewHolder createExtendViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_psi_order_receipt_down_title, parent, false);
        // parent is cast to RecyclerView, so this holder can only be created inside a
        // RecyclerView.
        return new ReceiptExtendViewHolder((RecyclerView) parent, view);
    }

    @Override
    public int getItemCount() {
        boolean hasSubItems = hasExtendItems();
        if (!hasSubItems || !isExpanded()) {
            return 1;
        }
        int subCount = getExtendCount();
        return 1 + subCount;
    }

    @Override
    public final void setExpanded(boolean expand) {
        // The flag is stored before notifying, so getItemCount already reports the new size when
        // the RecyclerView processes the insert or remove.
        this.expanded = expand;
        if (hasExtendItems()) {
            int subCount = getExtendCount();
            if (expand) {
                // Requires onAttachedToRecyclerView to have run first, because recyclerView is assigned
                // only there.
                recyclerView.scrollBy(0, 1);
                notifyItemRangeInserted(1, subCount);
                recyclerView.addOnScrollListener(scrollListener);
                recyclerView.post(() -> recyclerView.smoothScrollToPosition(spanSizeFor(getItemCount() - 1)));
            } else {
                notifyItemRangeRemoved(1, subCount);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Added on each expand. It removes itself once scrolling goes idle or the user starts
     * dragging, using a posted task so that removal runs after the current callback returns.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int anchorPosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Log.d("state", newState + "");
            // 自动滚动时记录锚点，滚动停止或被拖动时移除监听
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                recyclerView.post(() -> {
                    recyclerView.removeOnScrollListener(scrollListener);
                });
            } else {
                anchorPosition = spanSizeFor(0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only settling scrolls are corrected: when the first visible position has moved past
            // the anchor, the scroll is stopped and the anchor is placed at the top with zero
            // offset.
            boolean isAutoScrolling = recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
            if (isAutoScrolling) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > anchorPosition) {
                    recyclerView.stopScroll();
                    layoutManager.scrollToPositionWithOffset(anchorPosition, 0);
                }
            }
        }
    };

    public final boolean isExpanded() {
        return expanded;
    }

    protected abstract boolean hasExtendItems();

    protected abstract int getExtendCount();
}
