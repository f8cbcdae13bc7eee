package com.xinlan.imageeditlibrary.editimage.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * The crop panel's picture: zoomed and panned as a PhotoView, turned by a base rotation, and kept
 * over the limit region (the crop box) so that the box never shows outside the picture.
 */
public class ScaleImageView extends PhotoView {
    private float baseRotation;
    private RectF limitRegion;
    private OnMatrixChangedListener listener;
    private boolean limiting;

    public ScaleImageView(Context context) {
        super(context);
        super.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                keepOverLimit(rect);
                if (listener != null) {
                    listener.onMatrixChanged(rect);
                }
            }
        });
    }

    @Override
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.listener = listener;
    }

    public void setBaseRotation(float rotation) {
        this.baseRotation = rotation;
        getAttacher().setBaseRotation(rotation);
    }

    public float getBaseRotation() {
        return baseRotation;
    }

    public void setLimitRegion(RectF region) {
        this.limitRegion = region == null ? null : new RectF(region);
    }

    /** Moves the picture back under the limit region when a pan left part of the region bare. */
    private void keepOverLimit(RectF shown) {
        if (limitRegion == null || limiting || shown.contains(limitRegion)) {
            return;
        }
        float dx = shown.left > limitRegion.left ? limitRegion.left - shown.left
                : shown.right < limitRegion.right ? limitRegion.right - shown.right : 0;
        float dy = shown.top > limitRegion.top ? limitRegion.top - shown.top
                : shown.bottom < limitRegion.bottom ? limitRegion.bottom - shown.bottom : 0;
        if (dx != 0 || dy != 0) {
            Matrix supp = new Matrix();
            getSuppMatrix(supp);
            supp.postTranslate(dx, dy);
            limiting = true;
            setDisplayMatrix(supp);
            limiting = false;
        }
    }
}
