/*
 * Draws the entries as arcs in list order, clockwise from twelve o'clock, each sweeping its share
 * of the sum of the non-negative values. playAnimation runs progress from 0 to 1 over 600 ms,
 * scaling every sweep so the whole pie grows around the circle. On a touch release, entryAt finds
 * the entry by distance and angle from the centre, and the result, which may be null, goes to the
 * listener.
 */
package com.talnodex.report.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart of entries, clockwise from the top; a tap on a slice hands its entry to the listener.
 */
public class PieView extends View {

    public interface OnPieClickListener {
        void onPieClick(PieEntry item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<PieEntry> entries = new ArrayList<>();
    private OnPieClickListener listener;
    /** The share of the full circle drawn so far, 0..1, grown by playAnimation. */
    private float progress = 1f;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPieClickListener(OnPieClickListener listener) {
        this.listener = listener;
    }

    public void setMainDate(List<PieEntry> data) {
        entries.clear();
        // Entries are copied into this view's own list, so later changes to the caller's list do
        // not show; a null list throws from addAll.
        entries.addAll(data);
        invalidate();
    }

    public void clear() {
        entries.clear();
        invalidate();
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame replaces progress and redraws; calling playAnimation again restarts
                // the growth from 0.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float total() {
        float total = 0;
        for (PieEntry entry : entries) {
            // Negative values count as 0: values 3, -2, 1 give a total of 4, slices of 270° and
            // 90°, and nothing for the negative entry.
            total += Math.max(0, entry.getValue());
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = total();
        // An empty list, or one with no positive value, draws nothing.
        if (total <= 0) {
            return;
        }
        // The radius fits the shorter side, and the pie is centred in the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // drawArc measures 0° at three o'clock and turns clockwise, so -90 starts at twelve
        // o'clock.
        float start = -90;
        for (PieEntry entry : entries) {
            // Example: value 1 of total 4 at progress 0.5 sweeps 45°.
            float sweep = Math.max(0, entry.getValue()) / total * 360 * progress;
            paint.setColor(entry.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    /** The entry under a point, or null outside the pie. */
    PieEntry entryAt(float x, float y) {
        float total = total();
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (total <= 0 || dx * dx + dy * dy > radius * radius) {
            return null;
        }
        // degrees clockwise from the top
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
        // Starts at 0, not -90, because angle already counts from the top; for a point straight
        // left of the centre, atan2 gives 180° and (180 + 450) % 360 = 270.
        float start = 0;
        for (PieEntry entry : entries) {
            float sweep = Math.max(0, entry.getValue()) / total * 360;
            // Returns the first slice whose end passes the angle, so entries with zero sweep are
            // never returned.
            if (angle < start + sweep) {
                return entry;
            }
            start += sweep;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // The listener receives null for a tap outside the pie or on an empty pie.
            listener.onPieClick(entryAt(event.getX(), event.getY()));
        }
        // Returning true for every event, including ACTION_DOWN, keeps the gesture on this view,
        // so ACTION_UP arrives.
        return true;
    }
}
