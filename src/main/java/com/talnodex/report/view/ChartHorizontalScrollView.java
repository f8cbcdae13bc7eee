/*
 * Shows a ChartData as vertical bars in one private child view that is as wide as the number of
 * points times a fixed 48dp slot, inside a horizontal scroll view. setChartData hands the data to
 * the child, which re-measures and redraws, and then posts a scroll to the chosen point's slot.
 * The child scales every bar against the largest parsed value between margins of 1.5 text heights
 * top and bottom. It writes value text above each bar and the x label at the bottom. Reference
 * lines and ColorSegment entries are drawn as horizontal lines on the same scale. Scroll changes
 * are passed to an optional listener.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.List;

/**
 * 可横向滚动的图表：把 ChartData 的数值按柱状画出，下方是横轴标签
 */
public class ChartHorizontalScrollView extends HorizontalScrollView {
    /**
     * Slot width per data point; both the child's measured width and the scroll offset in
     * setChartData use it, so they stay consistent if it changes.
     */
    private static final int BAR_SPACE_DP = 48;
    private final BarView barView;
    private OnScrollPosListener scrollPosListener;

    public ChartHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ChartHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        barView = new BarView(context);
        // Width is WRAP_CONTENT so BarView.onMeasure sets it from the point count, while the
        // height follows the scroll view.
        addView(barView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 设置数据并滚动到第 position 个数据点 */
    public void setChartData(ChartData data, final int position) {
        barView.setData(data);
        // The scroll is posted for later on the UI thread instead of run during this call, because
        // HorizontalScrollView clamps scrollTo to the child's current width and the child has only
        // just requested a new layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: position 3 at density 2 gives 3 * 48 * 2 = 288 px, the left edge of the
                // fourth slot.
                scrollTo((int) (position * BAR_SPACE_DP * getResources().getDisplayMetrics().density), 0);
            }
        });
    }

    /** 设置数据并滚动到第 position 个数据点（animate 不做动画） */
    public void setData(ChartData data, int position, boolean animate) {
        setChartData(data, position);
    }

    public void setScrollPosListener(OnScrollPosListener listener) {
        scrollPosListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollPosListener != null) {
            scrollPosListener.onScrollPosChanged(l, t);
        }
    }

    /** 横向滚动位置变化 */
    public interface OnScrollPosListener {
        void onScrollPosChanged(int x, int y);
    }

    /** 没有数据时清空图表 */
    public void showEmpty() {
        // With null data the count is 0, so the width falls back to the minimum and onDraw returns
        // before drawing.
        barView.setData(null);
    }

    private static class BarView extends View {
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ChartData data;

        BarView(Context context) {
            super(context);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 12sp converted with scaledDensity, so text size follows the user's font scale.
            textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        void setData(ChartData data) {
            this.data = data;
            // requestLayout is needed as well as invalidate because the measured width depends on
            // the number of points.
            requestLayout();
            invalidate();
        }

        private float space() {
            return BAR_SPACE_DP * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = data == null ? 0 : data.size();
            // Example: 10 points at density 3 gives 10 * 144 = 1440 px.
            int width = Math.max((int) (count * space()), getSuggestedMinimumWidth());
            setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (data == null || data.size() == 0)
                return;
            List<String> values = data.getValues();
            List<String> labels = data.getXLabels();
            float[] numbers = new float[values.size()];
            // max starts at 0, so negative values never raise it; if no value is positive, max
            // stays 0 and every bar collapses to the bottom line.
            float max = 0;
            for (int i = 0; i < numbers.length; i++) {
                try {
                    numbers[i] = Float.parseFloat(values.get(i));
                } catch (NumberFormatException e) {
                    numbers[i] = 0;
                }
                max = Math.max(max, numbers[i]);
            }
            int barColor = data.getLineColor() != 0 ? data.getLineColor()
                    : data.getGradientStartColor() != 0 ? data.getGradientStartColor() : Color.BLUE;
            textPaint.setColor(data.getTextColor() != 0 ? data.getTextColor() : Color.GRAY);
            float space = space();
            float textHeight = textPaint.getTextSize();
            // The 1.5 text heights kept below bottom leave room for the x labels, and the same
            // space above top leaves room for the value text over the tallest bar.
            float bottom = getHeight() - textHeight * 1.5f;
            float top = textHeight * 1.5f;
            List<String> valueTexts = data.getValueTexts();
            for (int i = 0; i < numbers.length; i++) {
                float centerX = space * i + space / 2;
                // Example: bottom 300, top 30, value 50, max 200 gives barTop = 300 - 270 * 50 /
                // 200 = 232.5.
                float barTop = max > 0 ? bottom - (bottom - top) * numbers[i] / max : bottom;
                int[] colors = data.getColors();
                // Order of choice: a non-empty colors array cycles per bar; otherwise the first
                // bar takes the highlight colour when highlightTop is set; every other bar takes
                // barColor.
                barPaint.setColor(colors != null && colors.length > 0 ? colors[i % colors.length]
                        : i == 0 && data.isHighlightTop() ? data.getHighlightStartColor() : barColor);
                canvas.drawRect(centerX - space / 4, barTop, centerX + space / 4, bottom, barPaint);
                // Text priority: valueTexts at this index, then the legend's formatting of the
                // parsed number, then the raw value string.
                String valueText = valueTexts != null && i < valueTexts.size() ? valueTexts.get(i)
                        : data.getLegend() != null ? data.getLegend().format(numbers[i]) : values.get(i);
                canvas.drawText(valueText, centerX, barTop - textHeight / 2, textPaint);
                if (labels != null && i < labels.size())
                    canvas.drawText(labels.get(i), centerX, getHeight() - textHeight / 2, textPaint);
            }
            for (ReferenceLine line : data.getReferenceLines()) {
                // A reference line above max lands above top, and with max 0 it sits on the bottom
                // line.
                float y = max > 0 ? bottom - (bottom - top) * line.getValue() / max : bottom;
                barPaint.setColor(line.getColor());
                canvas.drawLine(0, y, getWidth(), y, barPaint);
            }
            for (ChartSegment segment : data.getSegments()) {
                if (segment instanceof ColorSegment) {
                    float y = max > 0 ? bottom - (bottom - top) * segment.getPercent() / max : bottom;
                    barPaint.setColor(segment.getColor());
                    canvas.drawLine(0, y, getWidth(), y, barPaint);
                    if (((ColorSegment) segment).getText() != null)
                        canvas.drawText(((ColorSegment) segment).getText(), getWidth() - space / 2, y - textHeight / 2, textPaint);
                }
            }
        }
    }
}
