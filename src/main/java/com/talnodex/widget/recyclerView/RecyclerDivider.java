/*
 * Puts a line of fixed pixel height below every row except the adapter's last one. getItemOffsets
 * reserves the gap and onDraw paints into it, and both skip the row whose adapter position is item
 * count minus one. The constructor is private, so instances come from the nested builder.
 */
package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal line of the given height and colour below every row but the last.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    private RecyclerDivider(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 10 items, position 9 is last and gets no gap. A row with no adapter position (-1)
        // counts as last only when the item count is 0.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is painted when the height is not positive or the colour value is 0, the fully
        // transparent value. A positive height still reserves its gap.
        if (height <= 0 || paint.getColor() == 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class RecyclerDividerBuilder {
        private int height = 1;
        private int color = 0xFFE5E5E5;

        public RecyclerDividerBuilder(Context context) {
        }

        public RecyclerDividerBuilder height(float height) {
            // Rounded but not clamped, so 0.4 becomes 0 and the divider then neither reserves nor
            // draws anything.
            this.height = Math.round(height);
            return this;
        }

        public RecyclerDividerBuilder color(int color) {
            this.color = color;
            return this;
        }

        public RecyclerDivider build() {
            return new RecyclerDivider(height, color);
        }
    }
}
