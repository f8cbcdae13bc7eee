package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One sticker of the sticker panel, in the panel's coordinates: its picture placed by a matrix; a
 * finger in its box moves it, on the corner at the picture's top left deletes it, on the corner at
 * its bottom right turns and sizes it about its centre. A selected sticker shows its box and corners.
 */
public class StickerItem {
    Bitmap bitmap;
    final Matrix matrix = new Matrix();
    public final RectF moveRegion = new RectF();
    public final RectF deleteRegion = new RectF();
    public final RectF rotateRegion = new RectF();
    public boolean selected;

    private final float handle;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerItem(Context context) {
        handle = 16 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        deletePaint.setColor(Color.RED);
        rotatePaint.setColor(Color.BLUE);
    }

    /** The sticker a third of the view wide, in the view's middle, selected. */
    public void init(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        float width = view.getWidth() > 0 ? view.getWidth() / 3f : bitmap.getWidth();
        float scale = width / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate((view.getWidth() - width) / 2, (view.getHeight() - bitmap.getHeight() * scale) / 2);
        selected = true;
        updateRegions();
    }

    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(points);
        return points;
    }

    private void updateRegions() {
        moveRegion.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(moveRegion);
        float[] points = corners();
        deleteRegion.set(points[0] - handle, points[1] - handle, points[0] + handle, points[1] + handle);
        rotateRegion.set(points[2] - handle, points[3] - handle, points[2] + handle, points[3] + handle);
    }

    public void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        updateRegions();
    }

    /** The finger went from downX, downY by dx, dy: the sticker turns and sizes as it did about the centre. */
    public void rotate(float downX, float downY, float dx, float dy) {
        float[] points = corners();
        float cx = points[4];
        float cy = points[5];
        double from = Math.hypot(downX - cx, downY - cy);
        double to = Math.hypot(downX + dx - cx, downY + dy - cy);
        if (from < 1 || to < 1) {
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(downY + dy - cy, downX + dx - cx) - Math.atan2(downY - cy, downX - cx));
        matrix.postRotate(angle, cx, cy);
        matrix.postScale((float) (to / from), (float) (to / from), cx, cy);
        updateRegions();
    }

    /** The sticker moved by matrix, as the picture under it did. */
    public void transform(Matrix change) {
        matrix.postConcat(change);
        updateRegions();
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (selected) {
            canvas.drawRect(moveRegion, borderPaint);
            canvas.drawOval(deleteRegion, deletePaint);
            canvas.drawOval(rotateRegion, rotatePaint);
        }
    }
}
