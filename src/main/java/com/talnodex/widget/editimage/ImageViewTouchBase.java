package com.talnodex.widget.editimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view of the picture viewer and editor: the picture is fitted into the view and can be
 * turned in steps (rotate). A bitmap that is replaced or cleared goes to the recycle listener.
 * Touches can be turned off while another edit runs.
 */
public class ImageViewTouchBase extends ImageView {
    private Bitmap bitmap;
    private float rotation;
    private boolean touchEnabled = true;
    private RecycleListener recycler;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(RecycleListener recycler) {
        this.recycler = recycler;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Bitmap old = bitmap;
        bitmap = bm;
        rotation = 0;
        super.setImageBitmap(bm);
        if (old != null && old != bm && recycler != null) {
            recycler.onRecycle(old);
        }
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // a picture loaded by the image loader comes as a drawable: fitted as a bitmap is
        Bitmap old = bitmap;
        if (!(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == old)) {
            bitmap = null;
            rotation = 0;
        }
        super.setImageDrawable(drawable);
        if (old != null && old != bitmap && recycler != null) {
            recycler.onRecycle(old);
        }
        updateMatrix();
    }

    /**
     * The shown bitmap, turned as shown; a drawable set another way is drawn into a new bitmap.
     */
    public Bitmap getBitmap() {
        Bitmap source = bitmap;
        if (source == null) {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                source = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                source = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        if (source == null || rotation % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public float getImageRotation() {
        return rotation;
    }

    public void rotate(float degrees) {
        rotation = (rotation + degrees) % 360;
        updateMatrix();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    /**
     * Drops the picture, handing its bitmap to the recycle listener.
     */
    public void clear() {
        Bitmap old = bitmap;
        bitmap = null;
        rotation = 0;
        super.setImageDrawable(null);
        if (old != null && recycler != null) {
            recycler.onRecycle(old);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * Fits the turned picture into the view, centred.
     */
    protected void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.postRotate(rotation, bounds.centerX(), bounds.centerY());
        RectF turned = new RectF();
        matrix.mapRect(turned, bounds);
        float scale = Math.min(getWidth() / turned.width(), getHeight() / turned.height());
        matrix.postScale(scale, scale, turned.centerX(), turned.centerY());
        matrix.postTranslate(getWidth() / 2f - turned.centerX(), getHeight() / 2f - turned.centerY());
        setImageMatrix(matrix);
    }

    /**
     * Told when the view lets go of a bitmap.
     */
    public interface RecycleListener {
        void onRecycle(Bitmap b);
    }
}
