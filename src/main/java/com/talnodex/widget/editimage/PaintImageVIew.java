/*
 * Records finger strokes over an ImageView's picture as paths and redraws all of them on top of
 * the picture each time the view draws. A touch-down starts a new path and adds it to the list,
 * moves extend it, and any other action ends it. The drawing cache is enabled and is destroyed
 * after each touch and on clear, so it is rebuilt with the current strokes the next time it is
 * read.
 */
package com.talnodex.widget.editimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture to write on by hand: each finger stroke is drawn as a red line over it. The drawing
 * cache holds the picture with the strokes, for saving.
 */
public class PaintImageVIew extends ImageView {
    /**
     * Every stroke since the last clear, drawn in order; only clear removes any.
     */
    private final List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The path being drawn; null between gestures, so moves without a preceding DOWN are ignored.
     */
    private Path current;

    public PaintImageVIew(Context context) {
        this(context, null);
    }

    public PaintImageVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFE53935);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 4 dp line; round caps and joins smooth the ends and turns of each stroke.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setDrawingCacheEnabled(true);
    }

    public int getStrokeCount() {
        return strokes.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                // Added at touch-down, so a tap without any move still counts in getStrokeCount.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                current = null;
                break;
        }
        // Dropping the cache makes a later getDrawingCache include the new stroke.
        destroyDrawingCache();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first, with the strokes over it.
        super.onDraw(canvas);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }

    /**
     * Removes the strokes and the picture.
     */
    public void clear() {
        strokes.clear();
        current = null;
        // Removing the drawable blanks the picture as well as the strokes.
        setImageDrawable(null);
        destroyDrawingCache();
        invalidate();
    }
}
