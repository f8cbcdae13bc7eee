/*
 * Draws a piece of text as a tag: the text sits inside an outlined rounded rectangle, both using
 * the span's own colours and text size, with margins outside the outline and padding inside it.
 * getSize measures the text with a copy of the line's paint at the tag's size and stores
 * textWidth, which draw reuses. draw therefore relies on getSize having run for the same text.
 * draw centres the tag vertically on the line, strokes the outline, then fills the text.
 */
package com.talnodex.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.talnodex.base.context.AppContextProvider;
import com.talnodex.widget.util.DensityHelper;

public class RoundedTagSpan extends ReplacementSpan {
    private int strokeColor;

    private int textColor;
    private int cornerRadius;
    private float textSize;
    private float horizontalPadding;
    private float marginStart;
    private float marginEnd;

    private int textWidth;

    public RoundedTagSpan(int strokeColor, int textColor, int cornerRadius, float textSize, float marginStart, float marginEnd,
                          float horizontalPadding) {
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public int getSize(@NonNull Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt fm) {
        // 设置paint的文字大小为给定的文字大小, 以便Canvas.drawText()时使用
        // set the paint's text size as the given text size
        // use it when Canvas.drawText()
        Paint textPaint = createTextPaint(paint);
        // The text width plus one corner radius on each side. For example, 40 px of text with
        // radius 4 gives 48.
        textWidth = (int) (textPaint.measureText(text, start, end) + cornerRadius * 2);
        // Adds both paddings and both margins: with padding 6 and margins 2 and 3, the width is 48
        // + 12 + 5 = 65 px.
        return (int) (textWidth + horizontalPadding * 2 + marginStart + marginEnd); // 此处忽略了fm.
    }

    @Override
    public void draw(@NonNull Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     @NonNull Paint paint) {

        // y为底边线的y坐标值, top为span所在行的顶部
        // 保存画笔的相关参数
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();

        float startX = x + marginStart;
        Paint textPaint = createTextPaint(paint);

        Paint.FontMetricsInt textFm = textPaint.getFontMetricsInt();

        // The vertical centre of tag-size text whose baseline is y. For example, y 100, ascent -20
        // and descent 6 give (6 + 200 - 20) / 2 = 93. With top 70 and bottom 110 the line centre
        // is 90, the offset is 3, and the text is drawn at baseline 97.
        int baseYCenter = (textFm.descent + y + y + textFm.ascent) / 2;
        int lineYCenter = (top + bottom) / 2;

        // The outline and the text are both moved by this signed distance (up when positive).
        int offset = baseYCenter - lineYCenter;


        // 设置空心矩形边框
        textPaint.setColor(strokeColor);
        textPaint.setStyle(Paint.Style.STROKE);
        // The outline is 1 dp wide. The rectangle is inset by half that width on every side, so
        // the stroke, which straddles the path, stays inside the tag's box.
        float strokeWidthPx = DensityHelper.dpToPx(AppContextProvider.getContext(), 1.0F);
        float halfStrokeWidth = strokeWidthPx / 2;
        textPaint.setStrokeWidth(strokeWidthPx);
        textPaint.setAntiAlias(true);


        float rectTop = y + halfStrokeWidth + textPaint.ascent() - offset;
        float rectLeft = startX + halfStrokeWidth;
        // The right edge is startX + textWidth + 2 * horizontalPadding, which is the span's width
        // minus both margins.
        float rectRight = startX - halfStrokeWidth + textWidth + 2 * horizontalPadding;
        float rectBottom = y - halfStrokeWidth + textPaint.descent() - offset;

        RectF rect = new RectF(rectLeft,
                rectTop,
                rectRight,
                rectBottom);
        canvas.drawRoundRect(rect,
                cornerRadius,
                cornerRadius,
                textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(strokeWidth);
        // The text starts after the margin, the padding and one corner radius, matching the extra
        // width getSize reserved.
        canvas.drawText(text, start, end, cornerRadius + startX + horizontalPadding, y - offset, textPaint);
        // 恢复画笔的相关参数
        paint.setColor(color);
    }

    /**
     * Works on a copy, so setting the size, style and stroke here leaves the caller's paint
     * unchanged. Only that paint's colour is set again in draw.
     */
    private TextPaint createTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(this.textSize);
        return textPaint;
    }
}
