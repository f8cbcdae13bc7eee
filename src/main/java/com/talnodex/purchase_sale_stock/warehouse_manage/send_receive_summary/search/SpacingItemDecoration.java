/*
 * Adds a gap under each row and paints it. getItemOffsets reserves spacing pixels below every
 * item, and onDraw fills that strip under each visible child, across the list width minus its side
 * padding.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given height in the given colour below each row of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int spacing;

    public SpacingItemDecoration(Context context, int color, int spacing) {
        // color is a colour int; spacing is in pixels and used as given.
        this.paint.setColor(color);
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset grows, so the last row gets a gap too.
        outRect.set(0, 0, 0, spacing);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + spacing, paint);
        }
    }
}
