/*
 * Reserves a gap of size pixels after each row and paints the divider drawable into it. In a
 * vertical list the gap is at the row's bottom, in a horizontal one at its right. The gap spans
 * the list's padded width or height. Orientation is fixed at construction, and the float
 * constructor always uses vertical. setDrawable swaps the drawable and may adopt its own thickness
 * as the gap.
 */
package com.talnodex.widget.recyclerView.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider drawn after each row (below it in a vertical list, to its right in a horizontal one),
 * from a drawable or from a thickness and a colour.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable divider;
    private int size;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Default divider is a 1 px light grey colour drawable.
        this.divider = new ColorDrawable(0xFFE5E5E5);
        this.size = 1;
    }

    public DividerItemDecoration(float size, int color) {
        this.orientation = LinearLayoutManager.VERTICAL;
        this.divider = new ColorDrawable(color);
        // Rounded and kept at 1 or more: 0.3 gives 1 and 2.6 gives 3.
        this.size = Math.max(1, Math.round(size));
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
        // Only the size along the list's axis matters. A drawable without an intrinsic size
        // reports -1 and the old size stays, while a 4 px high shape in a vertical list sets size
        // to 4.
        int intrinsic = orientation == LinearLayoutManager.VERTICAL ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        if (intrinsic > 0) {
            size = intrinsic;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The one drawable is moved under each row in turn and drawn before the next
                // setBounds call.
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
            } else {
                // In a horizontal list the divider stands to the right of the row and spans the
                // list's padded height.
                divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
