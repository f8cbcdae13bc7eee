/*
 * Draws a pie chart whose slices are read from the list given to setPieSlices. Each draw first
 * totals the slice sizes, then sweeps clockwise from twelve o'clock, giving each slice an angle in
 * proportion to its size and filling it in its own colour. A highlighted slice is the same wedge
 * moved outwards along its middle angle by a fixed offset.
 */
package com.talnodex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie of slices, each in its colour and sized by its share of the total; a highlighted slice is
 * drawn pulled out from the centre.
 */
public class PieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<PieSlice> slices = new ArrayList<>();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPieSlices(List<PieSlice> slices) {
        this.slices = slices != null ? slices : new ArrayList<PieSlice>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieSlice slice : slices) {
            // Negative sizes count as zero, here and when sweeping, so they never shrink the
            // total.
            total += Math.max(0, slice.size);
        }
        // An empty list or all-zero sizes draws nothing, which also avoids dividing by a zero
        // total below.
        if (total <= 0) {
            return;
        }
        // Offset is 4% of the shorter side, and the radius gives up that much so a pulled-out
        // slice stays in view; a 200x300 view gets offset 8 and radius 92.
        float offset = Math.min(getWidth(), getHeight()) * 0.04f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - offset;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Canvas angles start at three o'clock and run clockwise, so -90 starts the first slice at
        // twelve o'clock.
        float start = -90;
        for (PieSlice slice : slices) {
            // Sizes 1 and 3 give total 4 and sweeps of 90 and 270 degrees.
            float sweep = 360f * Math.max(0, slice.size) / total;
            float dx = 0;
            float dy = 0;
            if (slice.highlighted) {
                // The wedge moves along the angle halfway through its sweep, so it slides straight
                // out of the pie.
                double middle = Math.toRadians(start + sweep / 2);
                dx = (float) (Math.cos(middle) * offset);
                dy = (float) (Math.sin(middle) * offset);
            }
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setColor(slice.color);
            // useCenter true closes the arc through the centre, drawing a filled wedge.
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    public static class PieSlice {
        final boolean highlighted;
        final int color;
        final float size;

        public PieSlice(boolean highlighted, int color, float size) {
            this.highlighted = highlighted;
            this.color = color;
            this.size = size;
        }
    }
}
