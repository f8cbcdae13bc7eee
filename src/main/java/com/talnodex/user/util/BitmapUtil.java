/*
 * Stateless apart from the one static flag; drawableToBitmap reuses a BitmapDrawable's own bitmap
 * and otherwise renders the drawable into a new one.
 */
package com.talnodex.user.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talnodex.lib.common.utils.AlertModeUtil;

/**
 * 用户相关页面的小工具：被踢下线的处理中标记、应用是否在后台、Drawable 转 Bitmap
 */
public class BitmapUtil {

    /**
     * 正在处理被踢下线(退出登录、提示)时为 true
     */
    public static volatile boolean isKickingOut;

    /**
     * 应用没有在前台显示
     */
    public static boolean isInBackground(Context context) {
        return !AlertModeUtil.isAppForeground(context);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap returned here is the drawable's own object, so changing it changes what the
        // drawable shows.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without one and createBitmap needs at least 1, so
        // each side is clamped: a drawable reporting -1 × -1 becomes a 1 × 1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds fill the whole canvas, so the drawable is drawn stretched to the clamped
        // size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
