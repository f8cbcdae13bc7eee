/*
 * Stacks a zoomable image view under a crop-mask overlay and keeps them consistent: the mask holds
 * the crop box in view coordinates, and the image view's limit region follows it. After a
 * rotation, a new bitmap or the end of a touch, a delayed refresh centres the crop box and scales
 * it to fill the view. It moves the image's display matrix and the mask rects by the same
 * transform so they stay aligned. Touches go to the mask when they land on a handle and otherwise
 * to the image view. Saved state is a CropRecord holding the box in image coordinates plus the
 * base rotation, reapplied on the next setImageBitmap unless clearRecord runs first.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.xinlan.imageeditlibrary.editimage.view.entity.CropRecord;
import com.xinlan.imageeditlibrary.editimage.view.widget.CropMaskDrawable;
import com.xinlan.imageeditlibrary.editimage.view.widget.ScaleImageView;

public class CropPanelView extends FrameLayout {
    private static final String LOG_TAG = CropPanelView.class.getSimpleName();

    private ScaleImageView imageView;
    private CropMaskDrawable maskDrawable;
    /**
     * Set only by onRestoreInstanceState, nulled by clearRecord and read by restoreCropState.
     */
    private CropRecord cropRecord;

    /**
     * Refits the view so the crop box is centred and as large as the view allows, moving the image
     * and the mask by the same fit matrix.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            RectF cropRect = getCropRect();
            RectF displayRect = imageView.getDisplayRect();

            // The fit is computed from the unmapped box because fitMatrix reads its centre and
            // size; mapping the box in place first would change both.
            Matrix finalMatrix = fitMatrix(cropRect);

            // 复制缩放修改矩阵到显示矩阵
            Matrix displayMatrix = new Matrix();
            imageView.getAttacher().getSuppMatrix(displayMatrix);
            // The fit is concatenated after the image view's current supplementary matrix, so the
            // existing pan and zoom are kept and then refitted.
            displayMatrix.postConcat(finalMatrix);

            // 适应剪切框区域
            finalMatrix.mapRect(cropRect);
            finalMatrix.mapRect(displayRect);

            maskDrawable.setCropRect(cropRect, displayRect);

            imageView.setDisplayMatrix(displayMatrix);
        }

        // The box centre is moved to the view centre and then scaled about that centre by the
        // smaller ratio so the whole box fits. E.g. view 1000x800 and box 500x200 at centre (300,
        // 300) give translate (200, 100) and scale min(2, 4) = 2, so the box becomes 1000x400.
        private Matrix fitMatrix(RectF cropRect) {
            Matrix matrix = new Matrix();

            float centerRectX = cropRect.centerX();
            float centerRectY = cropRect.centerY();
            // getWidth() / 2 is integer division before the conversion, so a width of 1001 gives
            // 500.
            float centerViewX = getWidth() / 2;
            float centerViewY = getHeight() / 2;

            // 中心对齐
            matrix.postTranslate(centerViewX - centerRectX, centerViewY - centerRectY);

            // 缩放裁剪框到适应视图
            float scaleX = (float) getWidth() / cropRect.width();
            float scaleY = (float) getHeight() / cropRect.height();
            float scale = Math.min(scaleX, scaleY);

            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

            return matrix;
        }
    };

    public CropPanelView(Context context) {
        this(context, null);
    }

    public CropPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        this.imageView = new ScaleImageView(getContext());
        this.maskDrawable = new CropMaskDrawable(getContext());

        addView(imageView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        addView(maskDrawable, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // After every pan or zoom, an axis on which the crop box is larger than the displayed
        // image is snapped to the image's edges on that axis; the other axis is left as it is.
        imageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                RectF cropRect = getCropRect();
                RectF displayRect = imageView.getDisplayRect();

                if (cropRect.width() > displayRect.width()) {
                    cropRect.left = displayRect.left;
                    cropRect.right = displayRect.right;
                }

                if (cropRect.height() > displayRect.height()) {
                    cropRect.top = displayRect.top;
                    cropRect.bottom = displayRect.bottom;
                }

                maskDrawable.setCropRect(cropRect, imageView.getDisplayRect());
            }
        });

        // Keeps the image view's limit region equal to the region the user drags on the mask.
        maskDrawable.setCropRegionChangeListener(new CropMaskDrawable.CropRegionListener() {
            @Override
            public void onCropRegionChanged(RectF region) {
                imageView.setLimitRegion(region);
            }
        });
    }

    /**
     * The argument is an absolute angle set as the base rotation; the fragment passes its
     * accumulated angle.
     */
    public void applyRotation(int fromRotation) {
        this.imageView.setBaseRotation(fromRotation);
        refreshMaskRegion();
    }

    /**
     * Resets both the limit region and the crop box to the whole displayed image, then schedules a
     * refit 100 ms later.
     */
    private void refreshMaskRegion() {
        imageView.setLimitRegion(imageView.getDisplayRect());
        maskDrawable.setCropRect(imageView.getDisplayRect(), imageView.getDisplayRect());
        postDelayed(refreshRunnable, 100);
    }

    /**
     * Maps the view-space box back through the inverse display matrix into image coordinates;
     * restoreCropState applies the same rotation first and then maps it forward again.
     */
    public CropRecord getCropRecord() {
        RectF cropRect = getCropRect();

        // 矫正裁剪区域坐标系
        Matrix displayMatrix = getDisplayMatrix();
        Matrix inverseMatrix = new Matrix();
        displayMatrix.invert(inverseMatrix);
        inverseMatrix.mapRect(cropRect);

        float rotation = imageView.getBaseRotation();
        return new CropRecord(cropRect, rotation);
    }

    public RectF getCropRect() {
        return maskDrawable.getCropRect();
    }

    /**
     * A new Matrix is filled on every call, so callers may change it without affecting the image
     * view.
     */
    public Matrix getDisplayMatrix() {
        Matrix finalMatrix = new Matrix();
        imageView.getAttacher().getDisplayMatrix(finalMatrix);
        return finalMatrix;
    }

    public void clearRecord() {
        cropRecord = null;
    }

    /**
     * The image is set before restoring so the display rect and matrix already reflect the new
     * bitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        restoreCropState();
    }

    private void restoreCropState() {
        RectF cropRect;

        if (cropRecord != null) {
            cropRect = cropRecord.getCropRect();

            // 先设置旋转，这样取得的显示矩阵就是已经旋转过了
            imageView.setBaseRotation(cropRecord.getBaseRotation());
            Matrix displayMatrix = getDisplayMatrix();
            displayMatrix.mapRect(cropRect);
        } else {
            // Without a record, the rotation is reset and the crop box covers the whole displayed
            // image.
            imageView.setBaseRotation(0.0f);
            cropRect = imageView.getDisplayRect();
        }

        // 在显示矩阵设置后，改变图片和显示区域
        imageView.setLimitRegion(cropRect);
        maskDrawable.setCropRect(cropRect, imageView.getDisplayRect());

        postDelayed(refreshRunnable, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is unmasked, so only the primary pointer's down, up and cancel match here.
        // Down cancels a pending refit so the image does not move under the finger, and up or
        // cancel schedules one 1000 ms later.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(refreshRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postDelayed(refreshRunnable, 1000);
                break;
        }

        // Each event goes to exactly one child, chosen by whether it hits a mask handle;
        // FrameLayout's own dispatching is bypassed.
        return maskDrawable.isOnHandle(ev) ? maskDrawable.dispatchTouchEvent(ev) : imageView.dispatchTouchEvent(ev);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // onRestoreInstanceState casts the state to Bundle and reads these same two keys, so the
        // two methods must stay in step.
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        bundle.putParcelable("record_data", getCropRecord());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super_data"));
        // The record waits here until the next setImageBitmap consumes it.
        cropRecord = bundle.getParcelable("record_data");
    }
}
