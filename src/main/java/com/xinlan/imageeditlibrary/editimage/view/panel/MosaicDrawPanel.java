/*
 * Draws mosaic strokes. setBitmap shrinks the picture to about 32 blocks across and stretches it
 * back without filtering, and that blocky copy becomes the paint's shader. Each gesture is a Path
 * in picture pixels stroked with this paint, so the blocks show along the path. Each record keeps
 * the picture scale from when it was drawn in its own matrix, which sets its stroke width.
 */
package com.xinlan.imageeditlibrary.editimage.view.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.entity.MosaicRecord;

/**
 * Mosaic strokes: along the finger's path the picture shows in blocks of 1/32 of its width.
 */
public class MosaicDrawPanel extends DrawPanel<MosaicRecord> {
    /**
     * The number of blocks across the picture's width.
     */
    private static final int BLOCKS = 32;
    private static final float STROKE_WIDTH = 40;

    protected final Paint mosaicPaint = new Paint();
    private MosaicRecord current;

    public MosaicDrawPanel(View view) {
        super(view);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The picture the strokes blur: its blocks become the paint's shader. */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            mosaicPaint.setShader(null);
            return;
        }
        // For example a 1000 by 800 picture gives a block size of 31, a 32 by 25 small copy, and
        // blocks about 31 pixels square when stretched back; a picture under 32 pixels wide gives
        // a block size of 1 and no pixelation.
        int block = Math.max(1, bitmap.getWidth() / BLOCKS);
        // Filtering is off so the block edges stay hard when shrinking and stretching.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / block),
                Math.max(1, bitmap.getHeight() / block), false);
        Bitmap blocks = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        // The shader lies in picture pixels, like the records; CLAMP repeats the edge pixels where
        // a stroke goes past the picture.
        mosaicPaint.setShader(new BitmapShader(blocks, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected boolean onTouch(int action, float x, float y) {
        // Without a picture, touches are not taken.
        if (mosaicPaint.getShader() == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            current = new MosaicRecord(new Path());
            // The record stores pictureScale as its matrix scale; drawRecord reads it back, so at
            // zoom 2 the width is 40 times 0.5, which is 20 picture pixels or 40 on screen.
            current.getMatrix().setScale(pictureScale(), pictureScale());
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
    protected void transform(MosaicRecord record, Matrix matrix, float rotation) {
        // Only the path moves with a crop; the stored scale, and so the stroke width, stays.
        if (record.getPath() != null) {
            record.getPath().transform(matrix);
        }
    }

    @Override
    protected void drawRecord(Canvas canvas, MosaicRecord record) {
        // Strokes are drawn only while a shader exists, so they vanish while no picture is set.
        if (mosaicPaint.getShader() != null && record.getPath() != null) {
            float[] values = new float[9];
            record.getMatrix().getValues(values);
            mosaicPaint.setStrokeWidth(STROKE_WIDTH * values[0]);
            canvas.drawPath(record.getPath(), mosaicPaint);
        }
    }
}
