package com.xinlan.imageeditlibrary.editimage.view.panel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.callback.ModeListener;
import com.xinlan.imageeditlibrary.editimage.view.entity.EditRecord;

import java.util.LinkedList;
import java.util.List;

/**
 * What the edit panels share: the records drawn on the picture, kept in the picture's own pixels,
 * and the matrix that shows the picture on the panel's view. draw paints them on the view through
 * that matrix, drawOn paints them on the picture itself. While the stage has the panel intercept
 * touches, a touch is left to the views below it.
 */
public abstract class DrawPanel<R extends EditRecord> {
    /** Mode values the draw state listener gets: a finger went down on the panel, or came up. */
    public static final int MODE_DRAWING = 1;
    public static final int MODE_IDLE = 0;

    protected final View view;
    protected final Matrix matrix = new Matrix();
    private final LinkedList<R> records = new LinkedList<>();
    private boolean interceptTouchEvent;
    private ModeListener drawStateListener;

    protected DrawPanel(View view) {
        this.view = view;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public void setDrawStateListener(ModeListener drawStateListener) {
        this.drawStateListener = drawStateListener;
    }

    public void setRecords(List<R> records) {
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
        view.invalidate();
    }

    public LinkedList<R> getRecords() {
        return records;
    }

    public void applyTransform(RectF matrixFrame, Matrix curMatrix, float saveScale) {
        updateMatrix(curMatrix);
    }

    /** The picture was cropped and turned: matrix takes each record from the old picture's pixels to the new one's. */
    public void applyCrop(Matrix matrix, float rotation) {
        for (R record : records) {
            transform(record, matrix, rotation);
        }
        view.invalidate();
    }

    public void updateMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        view.invalidate();
    }

    public void undo() {
        if (!records.isEmpty()) {
            records.removeLast();
            view.invalidate();
        }
    }

    public void attach() {
    }

    public void release() {
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawOn(canvas);
        canvas.restore();
    }

    public void drawOn(Canvas canvas) {
        for (R record : records) {
            drawRecord(canvas, record);
        }
    }

    /** The picture's pixels shown at one pixel of the view. */
    protected float pictureScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale == 0 ? 1 : 1 / scale;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (interceptTouchEvent) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        int action = event.getActionMasked();
        boolean handled = onTouch(action, point[0], point[1]);
        if (drawStateListener != null && handled) {
            if (action == MotionEvent.ACTION_DOWN) {
                drawStateListener.onModeChanged(MODE_DRAWING);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                drawStateListener.onModeChanged(MODE_IDLE);
            }
        }
        view.invalidate();
        return handled;
    }

    /** A touch at the picture's x, y: a new record on down, the record grows on move. */
    protected abstract boolean onTouch(int action, float x, float y);

    protected abstract void drawRecord(Canvas canvas, R record);

    protected abstract void transform(R record, Matrix matrix, float rotation);
}
