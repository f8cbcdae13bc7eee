package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coloured dot before a row of a pie's list, in its slice's colour.
 */
public class PieListPoint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieListPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
