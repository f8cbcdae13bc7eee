/*
 * Draws a bitmap fitted into the view and an overlay marking a crop box: a dimmed mask outside it,
 * corner brackets, a border and a rule-of-thirds grid. A single-finger drag on a corner handle
 * resizes the box and a drag inside it moves it. Both keep the box within limitRect (the image's
 * displayed rect) and at least minSize on each side, and resizing can also keep a fixed aspect
 * ratio. setSrcBitmap derives every rect from the current view size, so it needs the view to be
 * laid out. getCropRect hands out a copy in view coordinates.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropRotatePanelView extends View {

    private Paint overlayPaint;

    /**
     * Touch targets for the corner handles: squares of side minSize centred on each crop corner,
     * rebuilt on every draw.
     */
    private RectF cornerTopLeft;
    private RectF cornerTopRight;
    private RectF cornerBottomLeft;
    private RectF cornerBottomRight;

    private Bitmap srcBitmap;

    private Rect imageRect;
    /**
     * Minimum crop width and height in pixels; it also sets the size of the handle squares.
     */
    private int minSize = 150;
    private int rotation;

    /**
     * Which handle is being dragged: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, as
     * returned by findTouchedCorner.
     */
    private int activeCorner;
    private float lastX;
    private float lastY;
    private int touchMode = MODE_NONE;

    private static int MODE_NONE = 1;
    private static int MODE_MOVE = 2;
    private static int MODE_RESIZE = 3;

    private RectF maskTop = new RectF();
    private RectF maskLeft = new RectF();
    private RectF maskRight = new RectF();
    private RectF maskBottom = new RectF();
    /**
     * cropRect is the box in view coordinates, limitRect bounds it, and backupRect snapshots it
     * before each edit so the edit can be rolled back.
     */
    private RectF cropRect = new RectF();
    private RectF limitRect = new RectF();
    private RectF backupRect = new RectF();

    private Context context;
    /**
     * A negative value means free resizing; otherwise it is the width divided by the height.
     */
    private float ratio = -1.0f;
    private RectF imageBounds;

    public CropRotatePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CropRotatePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#B0000000"));

        this.cornerTopLeft = new RectF();
        this.cornerTopRight = new RectF();
        this.cornerBottomLeft = new RectF();
        this.cornerBottomRight = new RectF();

        this.imageRect = new Rect();
        imageBounds = new RectF();
    }

    /**
     * Rotation is reset and both the limit and the crop box become the bitmap's displayed rect.
     * With a zero view size the fit scale is 0 and both rects collapse to a point, so call this
     * after layout.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        this.rotation = 0;
        this.srcBitmap = bitmap;
        imageRect.set(0, 0, this.srcBitmap.getWidth(), this.srcBitmap.getHeight());
        imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF displayRect = getImageDisplayRectF();
        this.limitRect.set(displayRect);
        this.cropRect.set(displayRect);
        invalidate();
    }

    /**
     * Maps the bitmap's bounds through the canvas matrix to get where the image appears in the
     * view.
     */
    public RectF getImageDisplayRectF() {
        RectF imageBounds = new RectF();
        Matrix canvasMatrix = getCanvasMatrix();
        canvasMatrix.mapRect(imageBounds, new RectF(imageRect));
        return imageBounds;
    }

    public Matrix getCanvasMatrix() {
        return computeCanvasMatrix(this.rotation);
    }

    /**
     * Centres the bitmap, rotates it about the view centre, measures the rotated bounding box and
     * scales uniformly about the centre so it fits. E.g. view 1080x1920 and bitmap 2000x1000 give
     * translate (-460, 460) and scale min(0.54, 1.92) = 0.54, which displays 1080x540 centred.
     */
    private Matrix computeCanvasMatrix(float fromRotation) {
        Matrix matrix = new Matrix();

        // All operands are ints, so the halving truncates before the value becomes a float.
        float x = (CropRotatePanelView.this.getWidth() - imageRect.width()) / 2;
        float y = (CropRotatePanelView.this.getHeight() - imageRect.height()) / 2;

        matrix.postTranslate(x, y);
        matrix.postRotate(fromRotation, (float) (CropRotatePanelView.this.getWidth() / 2), (float) (CropRotatePanelView.this.getHeight() / 2));

        RectF of = new RectF();
        of.set(imageRect);
        matrix.mapRect(of);

        float scaleX = (float) CropRotatePanelView.this.getWidth() / of.width();
        float scaleY = (float) CropRotatePanelView.this.getHeight() / of.height();
        // The smaller ratio keeps the whole image visible; for a bitmap smaller than the view it
        // is above 1 and enlarges the bitmap.
        float scale = Math.min(scaleX, scaleY);
        matrix.postScale(scale, scale, (float) (CropRotatePanelView.this.getWidth() / 2), (float) (CropRotatePanelView.this.getHeight() / 2));

        return matrix;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (srcBitmap != null) {
            canvas.save();
            canvas.drawBitmap(srcBitmap, getCanvasMatrix(), new Paint());
            canvas.restore();
        }

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        // The handles are recomputed here, so hit-testing always uses the box as last drawn;
        // nothing is overlaid before the view has a size.
        if (canvasWidth > 0 && canvasHeight > 0) {
            updateCornerHandles(this.cropRect);
            drawOverlay(canvas, this.cropRect, canvasWidth, canvasHeight);
        }
    }

    /**
     * Each layer is inset by a different amount (brackets 8, border 12, grid 13) so the strokes
     * sit inside the crop box.
     */
    private void drawOverlay(Canvas canvas, RectF cropRect, int canvasWidth, int canvasHeight) {
        drawDimMask(canvas, cropRect, canvasWidth, canvasHeight);
        RectF cropBracketRect = new RectF(cropRect);
        cropBracketRect.inset(8.0f, 8.0f);
        drawCornerBrackets(canvas, cropBracketRect);
        RectF projectedRect = new RectF(cropRect);
        projectedRect.inset(12.0f, 12.0f);
        drawBorder(canvas, projectedRect);
        RectF gridRect = new RectF(cropRect);
        gridRect.inset(13.0f, 13.0f);
        drawGrid(canvas, gridRect);
    }

    /**
     * Each bracket is an L with 50-pixel arms, drawn with an 8-pixel stroke along the given rect.
     */
    private void drawCornerBrackets(Canvas canvas, RectF cropRect) {
        float left = cropRect.left;
        float right = cropRect.right;
        float top = cropRect.top;
        float bottom = cropRect.bottom;

        Paint bracketPaint = new Paint();
        bracketPaint.setColor(Color.WHITE);
        bracketPaint.setStyle(Paint.Style.STROKE);
        bracketPaint.setStrokeWidth(8);

        Path topLeftPath = new Path();
        topLeftPath.moveTo(left, top + 50);
        topLeftPath.lineTo(left, top);
        topLeftPath.lineTo(left + 50, top);

        Path topRightPath = new Path();
        topRightPath.moveTo(right - 50, top);
        topRightPath.lineTo(right, top);
        topRightPath.lineTo(right, top + 50);

        Path bottomLeftPath = new Path();
        bottomLeftPath.moveTo(left, bottom - 50);
        bottomLeftPath.lineTo(left, bottom);
        bottomLeftPath.lineTo(left + 50, bottom);

        Path bottomRightPath = new Path();
        bottomRightPath.moveTo(right, bottom - 50);
        bottomRightPath.lineTo(right, bottom);
        bottomRightPath.lineTo(right - 50, bottom);

        canvas.drawPath(topLeftPath, bracketPaint);
        canvas.drawPath(topRightPath, bracketPaint);
        canvas.drawPath(bottomLeftPath, bracketPaint);
        canvas.drawPath(bottomRightPath, bracketPaint);
    }

    /**
     * Top and bottom strips span the full width while the side strips span only the box's height,
     * so the four rects cover everything outside the box without overlapping.
     */
    private void drawDimMask(Canvas canvas, RectF cropRect, int width, int height) {
        maskTop.set(0, 0, width, cropRect.top);
        maskLeft.set(0, cropRect.top, cropRect.left, cropRect.bottom);
        maskRight.set(cropRect.right, cropRect.top, width, cropRect.bottom);
        maskBottom.set(0, cropRect.bottom, width, height);

        canvas.drawRect(maskTop, overlayPaint);
        canvas.drawRect(maskLeft, overlayPaint);
        canvas.drawRect(maskRight, overlayPaint);
        canvas.drawRect(maskBottom, overlayPaint);
    }

    private void updateCornerHandles(RectF rectF) {
        // Half of minSize, 75 for the default of 150, so each handle square extends that far on
        // every side of its corner.
        int padding = minSize >> 1;
        cornerTopLeft.set(rectF.left - padding, rectF.top - padding, rectF.left + padding, rectF.top + padding);
        cornerTopRight.set(rectF.right - padding, rectF.top - padding, rectF.right + padding, rectF.top + padding);
        cornerBottomLeft.set(rectF.left - padding, rectF.bottom - padding, rectF.left + padding, rectF.bottom + padding);
        cornerBottomRight.set(rectF.right - padding, rectF.bottom - padding, rectF.right + padding, rectF.bottom + padding);
    }

    private void drawBorder(Canvas canvas, RectF rectF) {
        RectF borderRect = new RectF(rectF);

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);

        canvas.drawRect(borderRect, borderPaint);
    }

    /**
     * Draws two horizontal and two vertical lines at thirds. The horizontal step is truncated to
     * an int, so a 100-wide rect puts the vertical lines at 33 and 66.
     */
    private void drawGrid(Canvas canvas, RectF rectF) {
        float cellWidth = rectF.width();
        float cellHeight = rectF.height();

        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(1.0f);

        float left = rectF.left;
        float top = rectF.top;
        float verticalStep = rectF.height() / 3;
        float offsetY = verticalStep;

        for (float i = 0; i < 2; i++) {
            canvas.drawLine(left, top + offsetY, left + cellWidth, top + offsetY, gridPaint);
            offsetY += verticalStep;
        }

        int horizontalStep = (int) (rectF.width() / 3);
        float offsetX = horizontalStep;

        for (float j = 0; j < 2; j++) {
            canvas.drawLine(left + offsetX, top, left + offsetX, top + cellHeight, gridPaint);
            offsetX += horizontalStep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Masking with 255 strips the pointer index: 0 is down, 1 up, 2 move and 3 cancel. Only
        // the primary pointer's coordinates are read.
        switch (action & 255) {
            case 0:
                // Corner handles are tested before the box body, so a handle that overlaps the box
                // edge wins.
                int cornerIndex = findTouchedCorner(x, y);
                if (cornerIndex > 0) {
                    this.activeCorner = cornerIndex;
                    this.touchMode = MODE_RESIZE;
                    consumed = true;
                } else if (this.cropRect.contains(x, y)) {
                    this.touchMode = MODE_MOVE;
                    consumed = true;
                }
                break;

            case 1:
            case 3:
                this.touchMode = MODE_NONE;
                invalidate();
                break;

            case 2:
                if (this.touchMode == MODE_RESIZE) {
                    resizeCropRect(x, y);
                } else if (this.touchMode == MODE_MOVE) {
                    moveCropRect(x - this.lastX, y - this.lastY);
                }
                break;
        }

        // Updated on every event, including down, so each move applies only the change since the
        // previous event.
        this.lastX = x;
        this.lastY = y;

        return consumed;
    }

    /**
     * Shifts the box and then pushes it back inside the limit edge by edge. E.g. a limit of
     * 0..1000 and box 100..400 moved by -150 gives -50..250, which is shifted right by 50 to
     * 0..300. If the box is wider than the limit, the later right-edge correction wins.
     */
    private void moveCropRect(float dx, float dy) {
        this.backupRect.set(this.cropRect);
        shiftRect(this.cropRect, dx, dy);

        float delta = this.limitRect.left - this.cropRect.left;
        if (delta > 0.0f) {
            shiftRect(this.cropRect, delta, 0.0f);
        }

        float delta2 = this.limitRect.right - this.cropRect.right;
        if (delta2 < 0.0f) {
            shiftRect(this.cropRect, delta2, 0.0f);
        }

        float delta3 = this.limitRect.top - this.cropRect.top;
        if (delta3 > 0.0f) {
            shiftRect(this.cropRect, 0.0f, delta3);
        }

        float delta4 = this.limitRect.bottom - this.cropRect.bottom;
        if (delta4 < 0.0f) {
            shiftRect(this.cropRect, 0.0f, delta4);
        }

        invalidate();
    }

    private static final void shiftRect(RectF rectF, float dx, float dy) {
        rectF.left += dx;
        rectF.right += dx;
        rectF.top += dy;
        rectF.bottom += dy;
    }

    /**
     * Moves the dragged corner to the finger. In free mode the result is clamped; with a ratio,
     * the height is recomputed from the width, anchored at the top for the top corners and at the
     * bottom for the bottom corners.
     */
    private void resizeCropRect(float x, float y) {
        this.backupRect.set(this.cropRect);

        switch (this.activeCorner) {
            case 1:
                this.cropRect.left = x;
                this.cropRect.top = y;
                break;

            case 2:
                this.cropRect.right = x;
                this.cropRect.top = y;
                break;

            case 3:
                this.cropRect.left = x;
                this.cropRect.bottom = y;
                break;

            case 4:
                this.cropRect.right = x;
                this.cropRect.bottom = y;
                break;
        }

        if (this.ratio < 0.0f) {
            clampCropRect();
            invalidate();
        } else {
            switch (this.activeCorner) {
                case 1:
                case 2:
                    // E.g. ratio 1.5, left 100, right 400 and top 50 give bottom = 50 + 300 / 1.5
                    // = 250.
                    this.cropRect.bottom = (this.cropRect.right - this.cropRect.left) / this.ratio + this.cropRect.top;
                    break;

                case 3:
                case 4:
                    this.cropRect.top = this.cropRect.bottom - (this.cropRect.right - this.cropRect.left) / this.ratio;
                    break;
            }

            // Any edge outside the limit, or a side below minSize, rolls back the whole edit.
            // Dragging past the opposite edge gives a negative width, so it is rolled back too.
            if (this.cropRect.left < this.limitRect.left || this.cropRect.right > this.limitRect.right || this.cropRect.top < this.limitRect.top || this.cropRect.bottom > this.limitRect.bottom || this.cropRect.width() < this.minSize || this.cropRect.height() < this.minSize) {
                this.cropRect.set(this.backupRect);
            }

            invalidate();
        }
    }

    /**
     * First, any axis that fell below minSize gets both of its edges back from the backup; then
     * each edge is clipped to the limit.
     */
    private void clampCropRect() {
        if (this.cropRect.width() < this.minSize) {
            this.cropRect.left = this.backupRect.left;
            this.cropRect.right = this.backupRect.right;
        }

        if (this.cropRect.height() < this.minSize) {
            this.cropRect.top = this.backupRect.top;
            this.cropRect.bottom = this.backupRect.bottom;
        }

        if (this.cropRect.left < this.limitRect.left) {
            this.cropRect.left = this.limitRect.left;
        }

        if (this.cropRect.right > this.limitRect.right) {
            this.cropRect.right = this.limitRect.right;
        }

        if (this.cropRect.top < this.limitRect.top) {
            this.cropRect.top = this.limitRect.top;
        }

        if (this.cropRect.bottom > this.limitRect.bottom) {
            this.cropRect.bottom = this.limitRect.bottom;
        }
    }

    public int findTouchedCorner(float x, float y) {
        // Checked in the order 1 to 4, so where squares overlap on a small box, the earlier corner
        // wins; -1 means no handle was hit.
        return containsPoint(this.cornerTopLeft, x, y) ? 1 : (containsPoint(this.cornerTopRight, x, y) ? 2 : (containsPoint(this.cornerBottomLeft, x, y) ? 3 : (containsPoint(this.cornerBottomRight, x, y) ? 4 : -1)));
    }

    private boolean containsPoint(RectF rectF, float x, float y) {
        return rectF.contains(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RectF getCropRect() {
        // A copy is returned so callers cannot change the box the view draws and edits.
        return new RectF(this.cropRect);
    }

    public float getRatio() {
        return this.ratio;
    }

    /**
     * The new ratio only affects later resizes; the current box is not reshaped.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
