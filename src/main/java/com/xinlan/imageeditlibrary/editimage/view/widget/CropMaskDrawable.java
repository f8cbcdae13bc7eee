/*
 * Dims everything outside a crop box and lets one finger drag the box's corners. setCropRect
 * copies in the box and the picture's shown rectangle. ACTION_DOWN picks the corner under the
 * finger, ACTION_MOVE shifts that corner's two edges with clamping and redraws, and any other
 * action ends the drag. The listener hears only of finished drags, and gets a copy of the box.
 */
package com.xinlan.imageeditlibrary.editimage.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop box over the picture: outside it the picture is dimmed; a finger on one of its corners
 * moves that corner, inside the picture and keeping a least size.
 */
public class CropMaskDrawable extends View {
    /**
     * Half the side of each corner's square touch area: a point within 60 px of the corner on both
     * axes counts as on it.
     */
    private static final float HANDLE = 60;
    private static final float MIN_SIZE = 2 * HANDLE;

    private final RectF cropRect = new RectF();
    private final RectF bounds = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropRegionListener cropRegionChangeListener;
    private int corner = -1;

    public interface CropRegionListener {
        void onCropRegionChanged(RectF region);
    }

    public CropMaskDrawable(Context context) {
        super(context);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void setCropRegionChangeListener(CropRegionListener listener) {
        this.cropRegionChangeListener = listener;
    }

    /** The box, and the picture as shown, which the box stays inside. */
    public void setCropRect(RectF cropRect, RectF bounds) {
        this.cropRect.set(cropRect);
        this.bounds.set(bounds);
        invalidate();
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /** Which corner (0 top left, 1 top right, 2 bottom right, 3 bottom left) the point is on, or -1. */
    private int cornerAt(float x, float y) {
        // Corners are tried from 0 to 3 and the first in reach wins. On a 120 px wide box, a point
        // at the middle of the top edge reaches both top corners and gets 0.
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= HANDLE && Math.abs(y - corners[i][1]) <= HANDLE) {
                return i;
            }
        }
        return -1;
    }

    public boolean isOnHandle(MotionEvent event) {
        return corner >= 0 || cornerAt(event.getX(), event.getY()) >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y);
                // Returning false off the corners gives up the rest of the gesture, so it can go
                // to other views.
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) {
                    return false;
                }
                if (corner == 0 || corner == 3) {
                    // Corners 0 and 3 move the left edge. x is first kept MIN_SIZE left of the
                    // right edge, then inside the bounds: with right 500, x 450 and bounds left 0,
                    // the edge lands at 380. The bounds clamp runs last, so it wins when both
                    // limits cannot hold.
                    cropRect.left = Math.max(bounds.left, Math.min(x, cropRect.right - MIN_SIZE));
                } else {
                    cropRect.right = Math.min(bounds.right, Math.max(x, cropRect.left + MIN_SIZE));
                }
                if (corner == 0 || corner == 1) {
                    cropRect.top = Math.max(bounds.top, Math.min(y, cropRect.bottom - MIN_SIZE));
                } else {
                    cropRect.bottom = Math.min(bounds.bottom, Math.max(y, cropRect.top + MIN_SIZE));
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag, and only a drag that was running
                // notifies the listener.
                boolean moved = corner >= 0;
                corner = -1;
                if (moved && cropRegionChangeListener != null) {
                    cropRegionChangeListener.onCropRegionChanged(getCropRect());
                }
                return moved;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top and bottom strips span the full width and the side strips only the box's height,
        // so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
    }
}
