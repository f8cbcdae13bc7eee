/*
 * Draws white text lines with a shadow onto photos. The path-based addWatermark calls decode the
 * file, stack the given lines at the bottom-left and save the result as JPEG over the same file.
 * They return the path, or "" on failure. addWaterMark works on a Bitmap instead and can put the
 * name and place at the top-left. Text size scales with image width, and line spacing and margins
 * follow from it.
 */
package com.talnodex.plugin.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 给照片加水印：在图片左下角逐行写上拍摄时间、地点等文字，结果写回原文件
 */
public class ImageMarkHelper {

    /**
     * Minute precision; the time is formatted with the device's default locale.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 写上当前时间和一行文字（通常为地址）
     *
     * @return 加好水印的图片路径，失败时为""
     */
    public static String addWatermark(String path, String text) {
        // Two bottom lines: the time, then the text.
        return mark(path, now(), text);
    }

    /**
     * 写上当前时间、地址和一行附加文字
     */
    public static String addWatermark(String path, String address, String text) {
        // Three bottom lines, in order: the time, the address and the extra text.
        return mark(path, now(), address, text);
    }

    /**
     * @param withTime 是否写上当前时间
     */
    public static String addWatermark(String path, String address, boolean withTime) {
        // Without time, the address is the only line.
        return withTime ? mark(path, now(), address) : mark(path, address);
    }

    /**
     * 写上当前时间、地址、客户名和经纬度
     */
    public static String addWatermark(String path, String address, String customerName, double longitude, double latitude) {
        // Longitude comes before latitude, with six decimals each; for example, 116.4 and 39.9
        // become "116.400000, 39.900000" in a locale that uses a dot.
        return mark(path, now(), address, customerName,
                String.format(Locale.getDefault(), "%.6f, %.6f", longitude, latitude));
    }

    /**
     * 在图片上写名称、地点和时间。isNamePosition、isPlacePosition为true时对应文字写在左上角，否则写在左下角。
     */
    public static Bitmap addWaterMark(Bitmap bmp, String name, String place, String time, boolean isNamePosition,
                                      boolean isPlacePosition) {
        // Drawing on a mutable copy leaves the passed bitmap unchanged.
        Bitmap result = bmp.copy(Bitmap.Config.ARGB_8888, true);
        List<String> top = new ArrayList<>();
        List<String> bottom = new ArrayList<>();
        (isNamePosition ? top : bottom).add(name);
        (isPlacePosition ? top : bottom).add(place);
        // The time always goes at the bottom, below any name or place placed there.
        bottom.add(time);
        Canvas canvas = new Canvas(result);
        Paint paint = textPaint(result.getWidth());
        // Same spacing as drawBottom. For example, a 600 px wide image gives text size 20, line
        // height 26 and margin 10.
        float lineHeight = paint.getTextSize() * 1.3f;
        float margin = paint.getTextSize() / 2;
        // The first top baseline sits one text height below the margin, so the text is not cut at
        // the top edge; 30 in the example above.
        float y = margin + paint.getTextSize();
        for (String line : top) {
            if (!TextUtils.isEmpty(line)) {
                canvas.drawText(line, margin, y, paint);
                y += lineHeight;
            }
        }
        drawBottom(canvas, paint, bottom, result.getHeight());
        return result;
    }

    /**
     * Null or empty lines are kept here and skipped later by drawBottom.
     */
    private static String mark(String path, String... lines) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks the decoder for a mutable bitmap so it can be drawn on directly.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded gives "" and is left as it is.
        if (bitmap == null) {
            return "";
        }
        // The decoder may still return an immutable bitmap, and a Canvas needs a mutable one.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        List<String> list = new ArrayList<>();
        for (String line : lines) {
            list.add(line);
        }
        drawBottom(new Canvas(bitmap), textPaint(bitmap.getWidth()), list, bitmap.getHeight());
        FileOutputStream out = null;
        try {
            // Overwrites the original file, whatever its format, with JPEG data at quality 90.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The bitmap is recycled whether or not the write worked, so it must not be used
            // afterwards.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 非空的行自下而上排列，第一行在最上面
     */
    private static void drawBottom(Canvas canvas, Paint paint, List<String> lines, int height) {
        // Empty lines are removed first so they do not leave gaps.
        List<String> visible = new ArrayList<>();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                visible.add(line);
            }
        }
        float lineHeight = paint.getTextSize() * 1.3f;
        float margin = paint.getTextSize() / 2;
        // Works back from the bottom so that the last line's baseline sits one margin above the
        // bottom edge. For example, with text size 36 on a 1920 px high image, three lines get
        // baselines at 1808.4, 1855.2 and 1902.
        float y = height - margin - lineHeight * (visible.size() - 1);
        for (String line : visible) {
            canvas.drawText(line, margin, y, paint);
            y += lineHeight;
        }
    }

    /**
     * The size is width/30 with a floor of 16: 1080 px gives 36, and 300 px gives 16 instead of
     * 10.
     */
    private static Paint textPaint(int imageWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(16, imageWidth / 30f));
        // The black shadow keeps the white text readable on light parts of the photo.
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        return paint;
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    private static String now() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date());
    }
}
