/*
 * Glide bitmap transformation that center-crops a bitmap to a square and draws it as a circle,
 * with an optional coloured ring around it. The output bitmap is taken from the Glide bitmap pool
 * when one fits and is returned wrapped for that pool. getId includes border colour and size, so
 * Glide caches differently configured instances apart.
 */
package com.talnodex.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    private int borderSize;
    private int borderColor;

    public CircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CircleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    /**
     * borderSize不能小于0；大于圆的半径时，绘制时会被置为0
     */
    public void setBorder(int color, int borderSize) {
        // Zero, the initial value, draws no ring.
        if (borderSize < 0) throw new IllegalArgumentException("borderSize不能小于0");
        this.borderColor = color;
        this.borderSize = borderSize;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets of the centred square: a 300x200 source gives size 200, width 50 and height 0,
        // so the shader shifts left by 50 and shows the middle 200 columns.
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float radius = size / 2f;
        // Only a local copy is reset to 0, so later transforms and getId keep the configured
        // border.
        int border = borderSize;
        // For example, size 200 gives radius 100: a border of 120 is dropped, while a border of 10
        // stays.
        if (border > radius){
            Log.w(CircleTransformation.class.getSimpleName(), "borderSize is larger than the circle radius, it has been set to zero!");
            border = 0;
        }

        // draw border
        if (border > 0) {
            // The border is a full filled circle; the image drawn next at radius minus border
            // covers all of it except an outer ring border pixels wide.
            Paint borderPainter = new Paint();
            borderPainter.setColor(borderColor);
            borderPainter.setAntiAlias(true);
            canvas.drawCircle(radius, radius, radius, borderPainter);
        }
        // draw image
        canvas.drawCircle(radius, radius, radius - border, paint);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "CircleTransformation(borderColor=" + borderColor + ", borderSize=" + borderSize + ")";
    }
}
