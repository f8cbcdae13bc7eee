/*
 * Draws divider lines between RecyclerView rows. The Builder collects height, colour and margins
 * for the decoration; getItemOffsets reserves a gap of that height under each row, and onDraw
 * fills that gap with a rectangle, both skipping rows that isLast reports.
 */
package com.talnodex.util.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour below every row but the last of a vertical list, inset by
 * the left and right margins.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final int marginLeft;
    private final int marginRight;
    private final Paint paint = new Paint();

    protected LineItemDecoration(Builder builder) {
        this.height = builder.height;
        this.marginLeft = builder.marginLeft;
        this.marginRight = builder.marginRight;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A row counts as last, getting no gap and no line, when there is no adapter or the view has
     * no adapter position.
     */
    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset: with height 2 a middle row gets 2 px below it and the last
        // row gets 0.
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line spans the inner width minus the margins: width 1080, no padding and margins 32
        // and 0 give x from 32 to 1080.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Starts just below the child plus its bottom margin, so the line fills the gap that
            // getItemOffsets reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Height and margins are in pixels; height defaults to 1 and both margins to 0.
         */
        private int height = 1;
        private int color = 0xFFE0E0E0;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorRes(@ColorRes int colorRes) {
            // Resolves the colour at once through the context; whichever of color and colorRes is
            // called last wins.
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder margin(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        public LineItemDecoration build() {
            return new LineItemDecoration(this);
        }
    }
}
