/*
 * Draws one-finger lines in picture pixels, one LineRecord and Path per gesture. The stroke width
 * is chosen in screen pixels and turned into picture pixels when the line starts, so a line looks
 * as wide as chosen at the zoom it was drawn at.
 */
package com.xinlan.imageeditlibrary.editimage.view.panel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.entity.LineRecord;

/**
 * Lines drawn with one finger, in the chosen colour and width (the width as the screen shows it).
 */
public class LineDrawPanel extends DrawPanel<LineRecord> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;
    /**
     * Width in screen pixels; setColor and setWidth affect only lines started later.
     */
    private float width = 10;
    private LineRecord current;

    public LineDrawPanel(View view) {
        super(view);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    protected boolean onTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            current = new LineRecord(new Path(), color, width);
            // For example a display scale of 2 gives pictureScale 0.5, so width 10 draws 5 picture
            // pixels, which show as 10 on screen.
            current.setScaleForStrokeWidth(pictureScale());
            current.moveTo(x, y);
            getRecords().add(current);
        } else if (current != null) {
            current.lineTo(x, y);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                current = null;
            }
        }
        return true;
    }

    @Override
    protected void transform(LineRecord record, Matrix matrix, float rotation) {
        // Both the stored points and the path are moved into the cropped picture's pixels.
        record.mapPoints(matrix);
        record.getPath().transform(matrix);
    }

    @Override
    protected void drawRecord(Canvas canvas, LineRecord record) {
        paint.setColor(record.getStrokeColor());
        // One paint serves every record, so its colour and width are set again for each.
        paint.setStrokeWidth(record.getStrokeWidth() * record.getScaleForStrokeWidth());
        canvas.drawPath(record.getPath(), paint);
    }
}
