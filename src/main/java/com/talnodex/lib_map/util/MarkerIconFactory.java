/*
 * Builds marker icon bitmaps, either from a resource or by drawing text centered on a copy of a
 * background bitmap.
 */
package com.talnodex.lib_map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 标记图标：取自资源，或在背景图上居中写文字。
 */
public class MarkerIconFactory {

    public static Bitmap fromResource(Context context, int resId) {
        // decodeResource returns null for resources that are not bitmaps, such as XML drawables,
        // which are then drawn onto a new bitmap instead.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Intrinsic sizes are -1 for drawables without one, and a bitmap needs a positive size, so
        // each side is at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 在 background 上居中写 text；large 时字号更大。
     */
    public static Bitmap create(Context context, Bitmap background, String text, boolean large, int textColor) {
        // Draws on a mutable ARGB_8888 copy so the background bitmap passed in stays unchanged.
        Bitmap bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // scaledDensity follows the user's font scale, so the size works like 14 or 11 sp.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize((large ? 14 : 11) * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting bounds.left removes the glyphs' left bearing so the visible text, not its
        // origin, is centered.
        float x = (bitmap.getWidth() - bounds.width()) / 2f - bounds.left;
        // Vertically the text is centered at 45% of the height; e.g. height 100 with bounds top
        // -20 and bottom 4 gives baseline 45 + 12 - 4 = 53, so the text spans 33 to 57, centered
        // at 45.
        float y = (bitmap.getHeight() * 0.45f) + bounds.height() / 2f - bounds.bottom;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
