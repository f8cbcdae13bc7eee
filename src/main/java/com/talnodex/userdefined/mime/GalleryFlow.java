/*
 * Extends the deprecated Gallery so that each child is scaled by its distance from the gallery's
 * centre. Enabling static transformations makes the framework call getChildStaticTransformation
 * for each child as it draws. That method fills the child's matrix with a scale around the child's
 * own centre.
 */
package com.talnodex.userdefined.mime;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 横向画廊: 离中间越远的项缩得越小
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
    /**
     * Smallest scale, reached when a child's centre is at least one child width from the gallery
     * centre.
     */
    private static final float MIN_SCALE = 0.7f;

    private final Camera camera = new Camera();

    public GalleryFlow(Context context) {
        super(context);
        init();
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without this, getChildStaticTransformation is not called and no child is scaled.
        setStaticTransformationsEnabled(true);
    }

    private int getCenterOfGallery() {
        // Centre of the content area, e.g. width 1000 with 20 padding each side gives 960 / 2 + 20
        // = 500.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int galleryCenter = getCenterOfGallery();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        float scale = 1f;
        if (childWidth > 0 && childCenter != galleryCenter) {
            // Distance in child widths, capped at 1; e.g. width 200 and distance 100 give offset
            // 0.5 and scale 1 - 0.3 * 0.5 = 0.85, and any distance of 200 or more gives 0.7.
            float offset = Math.min(1f, Math.abs(galleryCenter - childCenter) / (float) childWidth);
            scale = 1f - (1f - MIN_SCALE) * offset;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        // The camera is never rotated or moved here, so this loads its untransformed matrix as the
        // base.
        camera.getMatrix(matrix);
        camera.restore();
        // Moving to the child's centre, scaling, then moving back makes the child shrink around
        // its centre rather than its top-left corner.
        matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
        return true;
    }
}
