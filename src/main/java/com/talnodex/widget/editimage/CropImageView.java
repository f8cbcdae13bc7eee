/*
 * Draws a crop frame over the picture that ImageViewTouchBase fits into the view, and lets the
 * user move or resize the frame by touch. The frame is kept in view coordinates in cropRect. It is
 * reset when the mode changes and whenever the base class refits the picture through updateMatrix,
 * and getCropRectInImage maps it back to the picture's pixels through the inverse image matrix.
 * onTouchEvent picks a drag mode on touch-down and hands each move's delta to moveOrResize, which
 * clamps the frame to the picture bounds. onDraw dims everything outside the frame and outlines
 * it.
 */
package com.talnodex.widget.editimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Picture with a crop frame over it. Dragging inside the frame moves it; dragging near a corner
 * resizes it (kept square in square mode). The frame stays within the picture.
 */
public class CropImageView extends ImageViewTouchBase {
    /**
     * In view coordinates. Empty means there is no picture, and then the frame is neither drawn
     * nor touchable.
     */
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private boolean square = true;
    /**
     * 0 for no drag, 1 to move the whole frame, 2 to resize from the bottom-right corner; set on
     * ACTION_DOWN.
     */
    private int dragMode;
    /**
     * Previous touch position, so each ACTION_MOVE applies only the distance moved since the last
     * event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Semi-transparent black, alpha 0x99, laid over the area outside the frame.
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted to pixels with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Where the picture is drawn in the view.
     */
    public RectF getImageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF();
        if (drawable == null) {
            return bounds;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mapRect yields the axis-aligned box around the mapped rectangle, so after a rotation the
        // bounds cover the turned picture.
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    public RectF getCropRect() {
        // Returns a copy so callers cannot change the live frame.
        return new RectF(cropRect);
    }

    /**
     * Square mode (true) keeps the frame square; free mode lets its sides differ.
     */
    public void setSquare(boolean square) {
        this.square = square;
        resetCropRect();
    }

    /**
     * A frame of 80% of the picture's shorter (square) or each (free) side, centred.
     */
    public void resetCropRect() {
        RectF image = getImageBounds();
        if (image.isEmpty()) {
            cropRect.setEmpty();
        } else if (square) {
            // Square mode with 1000x600 image bounds gives a side of 0.8 * 600 = 480, centred on
            // the picture.
            float side = Math.min(image.width(), image.height()) * 0.8f;
            cropRect.set(image.centerX() - side / 2, image.centerY() - side / 2, image.centerX() + side / 2, image.centerY() + side / 2);
        } else {
            // Free mode leaves a 10% margin on every side, so 1000x600 gives an 800x480 frame
            // inset by 100 and 60.
            cropRect.set(image.left + image.width() * 0.1f, image.top + image.height() * 0.1f,
                    image.right - image.width() * 0.1f, image.bottom - image.height() * 0.1f);
        }
        invalidate();
    }

    /**
     * The frame in the picture's own pixels.
     */
    public RectF getCropRectInImage() {
        Matrix inverse = new Matrix();
        // Inverting the image matrix turns view coordinates back into the drawable's own pixels.
        getImageMatrix().invert(inverse);
        RectF result = new RectF();
        inverse.mapRect(result, cropRect);
        return result;
    }

    @Override
    protected void updateMatrix() {
        // The base class sets the new matrix first, so the frame is rebuilt on the new bounds. Any
        // refit (a new picture, a size change or a rotation) therefore discards the user's frame.
        super.updateMatrix();
        resetCropRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        dimPath.reset();
        // EVEN_ODD filling of the whole view plus the frame as two rectangles paints only the area
        // between them, which leaves the frame undimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on touch-down means no later events of that gesture arrive here.
        if (!isTouchEnabled() || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A 24 dp radius around the bottom-right corner is tested before the inside test,
                // so a touch there resizes even inside the frame. At density 1, a touch 10 px
                // right of and 5 px below that corner gives mode 2, any other touch inside the
                // frame gives 1, and a touch outside gives 0.
                float corner = 24 * getResources().getDisplayMetrics().density;
                dragMode = Math.abs(x - cropRect.right) < corner && Math.abs(y - cropRect.bottom) < corner ? 2
                        : cropRect.contains(x, y) ? 1 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                moveOrResize(x - lastX, y - lastY);
                break;
            // UP, CANCEL and other actions end the drag, so moves do nothing until the next DOWN.
            default:
                dragMode = 0;
                break;
        }
        // Stored on every event, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    private void moveOrResize(float dx, float dy) {
        RectF image = getImageBounds();
        if (dragMode == 1) {
            // Clamps the delta so the frame stops at the picture's edge; with the frame's left at
            // 50 and the image's left at 40, dx cannot go below -10.
            dx = Math.max(image.left - cropRect.left, Math.min(dx, image.right - cropRect.right));
            dy = Math.max(image.top - cropRect.top, Math.min(dy, image.bottom - cropRect.bottom));
            cropRect.offset(dx, dy);
        } else if (dragMode == 2) {
            float minSide = 48 * getResources().getDisplayMetrics().density;
            // The new corner stays inside the picture's right and bottom edges and at least 48 dp
            // from the frame's left and top, which never change.
            float right = Math.max(cropRect.left + minSide, Math.min(image.right, cropRect.right + dx));
            float bottom = Math.max(cropRect.top + minSide, Math.min(image.bottom, cropRect.bottom + dy));
            if (square) {
                // Square mode takes the smaller side, so a drag of 30 right and 10 down grows both
                // sides by 10.
                float side = Math.min(right - cropRect.left, bottom - cropRect.top);
                right = cropRect.left + side;
                bottom = cropRect.top + side;
            }
            cropRect.right = right;
            cropRect.bottom = bottom;
        }
        invalidate();
    }
}
