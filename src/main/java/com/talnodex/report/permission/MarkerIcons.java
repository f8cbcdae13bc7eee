package com.talnodex.report.permission;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The marker pictures of the customer map report: a customer as a dot in its level's colour with
 * the level's first letter, an area as a circle with its customer count and name, the larger and
 * darker the more customers it holds (idx 0..3).
 */
public final class MarkerIcons {
    private static final int[] AREA_COLORS = {0xFF7FB3F0, 0xFF4A90E2, 0xFF2F6FC0, 0xFF1B4F8F};

    private MarkerIcons() {
    }

    /** A level's colour from the report palette, the same for the same level code. */
    public static int levelColor(String levelCode) {
        int hash = levelCode == null ? 0 : levelCode.hashCode();
        return ReportColors.colors[(hash & 0x7fffffff) % ReportColors.colors.length];
    }

    public static Bitmap createLevelIcon(Context context, int color, String letter, int textColor) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (28 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(textColor);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter == null ? "" : letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    public static Bitmap createAreaIcon(Context context, String count, String name, int idx) {
        float density = context.getResources().getDisplayMetrics().density;
        int level = Math.max(0, Math.min(AREA_COLORS.length - 1, idx));
        int size = (int) ((56 + 8 * level) * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AREA_COLORS[level]);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
        canvas.drawText(name == null ? "" : name, size / 2f, size / 2f - 2 * density, paint);
        paint.setTextSize(13 * density);
        canvas.drawText(count, size / 2f, size / 2f + 13 * density, paint);
        return bitmap;
    }
}
