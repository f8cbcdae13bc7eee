/*
 * Fills and then strokes the same rounded rectangle on each draw, both fitted into the current
 * bounds. Alpha applies to both paints, a colour filter to the fill only.
 */
package com.talnodex.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Card background of a notice: a rounded rectangle in the given colour (white by default) with a
 * light border.
 */
public class NoticeBackgroundDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NoticeBackgroundDrawable() {
        this(Color.WHITE);
    }

    public NoticeBackgroundDrawable(int color) {
        fillPaint.setColor(color);
        borderPaint.setColor(0xFFE5E5E5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Insetting by half the 1-pixel stroke keeps the whole border line inside the bounds.
        rect.inset(0.5f, 0.5f);
        // The radius is capped at 12 pixels and at half the height, so a 20-pixel-high card gets
        // 10 and a 40-pixel one gets 12.
        float radius = Math.min(rect.height() / 2, 12);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave pixels uncovered, so the drawable cannot report itself opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
