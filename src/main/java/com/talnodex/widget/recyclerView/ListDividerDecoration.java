/*
 * Draws a line of fixed pixel height under each visible row, and getItemOffsets reserves that same
 * height below every row so rows never cover the line. The line runs from the list's left padding
 * plus inset to its width minus right padding and rightInset. Both constructors and the nested
 * Builder end in the four-argument constructor. setMargin and setInset change the indents
 * afterwards, and onDraw reads them again on every pass.
 */
package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between list rows, indented on the left by inset (and on both sides by setMargin). The default is a 1 px light line.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private int inset;
    private int rightInset;
    private final int height;
    private final Paint paint = new Paint();

    public ListDividerDecoration(Context context) {
        // No inset, a 1 px line and the light grey colour; the same values the Builder starts
        // with.
        this(context, 0, 1, 0xFFE5E5E5);
    }

    public ListDividerDecoration(Context context, int inset, float height, int color) {
        this.inset = inset;
        // Rounded to whole pixels and kept at 1 or more, so 0.4 becomes 1 and 2.5 becomes 3.
        this.height = Math.max(1, Math.round(height));
        paint.setColor(color);
    }

    /**
     * Left and right margins of the line in dp.
     */
    public void setMargin(float left, float right) {
        // Density comes from the system resources rather than a context. At density 2,
        // setMargin(16, 8) gives inset 32 px and rightInset 16 px, replacing any inset given at
        // construction.
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        inset = Math.round(left * density);
        rightInset = Math.round(right * density);
    }

    /**
     * Left indent of the line in px.
     */
    protected void setInset(int inset) {
        // Unlike setMargin, this value is taken as pixels and leaves rightInset unchanged.
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets the gap, the last one included, so a line also follows the final row.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each line starts at its row's bottom edge, which puts it in the gap reserved by
            // getItemOffsets.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private float height = 1;
        private int color = 0xFFE5E5E5;
        private int inset;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder height(float height) {
            this.height = height;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder inset(int inset) {
            this.inset = inset;
            return this;
        }

        public ListDividerDecoration build() {
            return new ListDividerDecoration(context, inset, height, color);
        }
    }
}
