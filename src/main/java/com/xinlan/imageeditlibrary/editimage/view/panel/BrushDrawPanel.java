/*
 * Gives the mosaic a brush style. Each gesture becomes one BrushRecord holding a point in picture
 * pixels for the down and every move, and each point is drawn as a filled dot painted with the
 * pixelated picture. The blocks come from an inner MosaicDrawPanel that is used only for its paint
 * and shader.
 */
package com.xinlan.imageeditlibrary.editimage.view.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.entity.BrushRecord;

/**
 * The mosaic's brush style: a dab of the picture's blocks at each point the finger passes.
 */
public class BrushDrawPanel extends DrawPanel<BrushRecord> {
    /**
     * The dot radius before it is multiplied by the record's getScaleX when drawn.
     */
    private static final float RADIUS = 20;

    private final MosaicDrawPanel blocks;
    private BrushRecord current;

    public BrushDrawPanel(View view) {
        super(view);
        // The inner panel never receives touches or draws records; setBitmap builds its shader.
        blocks = new MosaicDrawPanel(view);
    }

    public void setBitmap(Bitmap bitmap) {
        blocks.setBitmap(bitmap);
    }

    @Override
    protected boolean onTouch(int action, float x, float y) {
        // Before a picture is set, touches are not taken, so no record is made and no draw state
        // is reported.
        if (blocks.mosaicPaint.getShader() == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            current = new BrushRecord(matrix);
            getRecords().add(current);
        }
        // Up or cancel closes the record without adding a point.
        if (current != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            current.addPoint(x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = null;
        }
        return true;
    }

    @Override
    protected void transform(BrushRecord record, Matrix matrix, float rotation) {
        if (record.getPoints() != null) {
            // Each point is moved in place into the cropped picture's pixels.
            for (PointF point : record.getPoints()) {
                float[] xy = {point.x, point.y};
                matrix.mapPoints(xy);
                point.set(xy[0], xy[1]);
            }
        }
    }

    @Override
    protected void drawRecord(Canvas canvas, BrushRecord record) {
        if (record.getPoints() == null || blocks.mosaicPaint.getShader() == null) {
            return;
        }
        // The paint is switched to fill for the dots, then set back to stroke, the style it was
        // built with.
        blocks.mosaicPaint.setStyle(Paint.Style.FILL);
        for (PointF point : record.getPoints()) {
            canvas.drawCircle(point.x, point.y, RADIUS * record.getScaleX(), blocks.mosaicPaint);
        }
        blocks.mosaicPaint.setStyle(Paint.Style.STROKE);
    }
}
