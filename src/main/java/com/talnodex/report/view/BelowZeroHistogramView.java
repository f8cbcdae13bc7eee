/*
 * Draws a bar chart around a zero line whose width grows with the number of bars, and reports taps
 * on it. setDataList stores a HistogramData and requests layout, because the measured width is the
 * bar count times a 56 dp slot. onDraw then maps the data's max (the height above zero) and min
 * (the depth below) onto the view height and stacks each item's values up and down from that line.
 * onTouchEvent turns the x of a released touch into a slot index for the listener. The colour
 * setters only replace arrays, which take effect on the next draw.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars above and below a zero line: each item stacks its positive values upwards and its negative
 * values (given as sizes) downwards, with its value text over it and its label under the chart, and
 * a dashed average line. A tap on a bar reports its index.
 */
public class BelowZeroHistogramView extends View {
    /**
     * This is the width of one bar's slot. The bar takes the middle half (a quarter slot on each
     * side of the centre), and taps are mapped with the same width.
     */
    private static final int BAR_SPACE_DP = 56;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HistogramData data;
    private int[] positiveStartColorArr = {Color.BLUE};
    private int[] positiveEndColorArr = {Color.BLUE};
    private int[] negativeStartColorArr = {Color.GRAY};
    private int[] negativeEndColorArr = {Color.GRAY};
    private OnHistogramItemClickListener histogramItemClickListener;

    public BelowZeroHistogramView(Context context) {
        this(context, null);
    }

    public BelowZeroHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xff999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is 11 sp through scaledDensity, so value and label texts follow the user's font
        // size. The text size also sets the top and bottom margins in onDraw.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The array is kept as given. Piece j of a stack uses index j modulo its length, so the array
     * must not be empty.
     */
    public void setPositiveStartColorArr(int[] colors) {
        positiveStartColorArr = colors;
    }

    public void setPositiveEndColorArr(int[] colors) {
        positiveEndColorArr = colors;
    }

    public void setNegativeStartColorArr(int[] colors) {
        negativeStartColorArr = colors;
    }

    public void setNegativeEndColorArr(int[] colors) {
        negativeEndColorArr = colors;
    }

    public void setHistogramItemClickListener(OnHistogramItemClickListener listener) {
        histogramItemClickListener = listener;
    }

    public void setDataList(HistogramData data) {
        // requestLayout is needed because the width depends on the item count; invalidate redraws.
        this.data = data;
        requestLayout();
        invalidate();
    }

    private float space() {
        return BAR_SPACE_DP * getResources().getDisplayMetrics().density;
    }

    private int count() {
        return data == null || data.items == null ? 0 : data.items.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five items at density 2 ask for 5 × 112 = 560 px, which resolveSize may cut to the
        // parent's limit.
        int width = Math.max((int) (count() * space()), getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // Without items nothing is drawn, not even the zero line.
        if (count == 0) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        // Top and bottom each keep 1.5 text heights free, for the value texts and the labels.
        float top = textHeight * 1.5f;
        float bottom = getHeight() - textHeight * 1.5f;
        // min counts as a depth, so max + min is the full span. The floor of 1 avoids division by
        // zero when both are 0.
        double range = Math.max(data.max + data.min, 1);
        // With height 300 and 20 px text, top is 30 and bottom 270. max 80 and min 40 give a range
        // of 120, so zeroY = 30 + 240 × 80 / 120 = 190 and scale = 2. A value of 30 then reaches y
        // 130, and a size of 20 reaches y 230.
        float zeroY = (float) (top + (bottom - top) * data.max / range);
        float scale = (float) ((bottom - top) / range);
        float space = space();
        for (int i = 0; i < count; i++) {
            HistogramItem item = data.items.get(i);
            float centerX = space * i + space / 2;
            float y = zeroY;
            if (item.positiveValues != null) {
                for (int j = 0; j < item.positiveValues.size(); j++) {
                    // Each value starts where the previous one ended, so the pieces stack upwards.
                    float next = y - (float) (item.positiveValues.get(j) * scale);
                    paint.setColor(positiveStartColorArr[j % positiveStartColorArr.length]);
                    canvas.drawRect(centerX - space / 4, next, centerX + space / 4, y, paint);
                    y = next;
                }
            }
            // The value text sits half a text height above the top of the positive stack, or above
            // the zero line when the item has no positive values.
            float textY = y - textHeight / 2;
            y = zeroY;
            if (item.negativeValues != null) {
                for (int j = 0; j < item.negativeValues.size(); j++) {
                    // Sizes are added downwards, so a negative number here would draw upwards
                    // instead.
                    float next = y + (float) (item.negativeValues.get(j) * scale);
                    paint.setColor(negativeStartColorArr[j % negativeStartColorArr.length]);
                    canvas.drawRect(centerX - space / 4, y, centerX + space / 4, next, paint);
                    y = next;
                }
            }
            // Value texts are matched to bars by index; missing ones are skipped.
            if (data.valueLabels != null && i < data.valueLabels.size()) {
                canvas.drawText(String.valueOf(data.valueLabels.get(i)), centerX, textY, textPaint);
            }
            if (data.labels != null && i < data.labels.size()) {
                // The label's baseline sits half a text height above the view's bottom edge.
                canvas.drawText(String.valueOf(data.labels.get(i)), centerX, getHeight() - textHeight / 2, textPaint);
            }
        }
        paint.setColor(0xffcccccc);
        // The zero line is drawn after the bars, so it lies over them.
        canvas.drawLine(0, zeroY, getWidth(), zeroY, paint);
        // An average of exactly 0 draws no line. Otherwise the line uses the bars' scale, measured
        // up from zero.
        if (data.average != 0) {
            float averageY = (float) (zeroY - data.average * scale);
            paint.setColor(0xffe55151);
            canvas.drawLine(0, averageY, getWidth(), averageY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Taking the down event only when there are bars lets the view receive the up event;
            // with no bars the touch passes on.
            return count() > 0;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With a 112 px slot, a release at x 250 gives index 2. An index past the last bar
            // skips the listener, but performClick still runs.
            int index = (int) (event.getX() / space());
            if (histogramItemClickListener != null && index >= 0 && index < count()) {
                histogramItemClickListener.onItemClick(index);
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnHistogramItemClickListener {
        void onItemClick(int posIndex);
    }

    /**
     * One bar: the values stacked up and the sizes stacked down.
     */
    public static class HistogramItem {
        /**
         * Both lists start empty, so an item with nothing set draws no bar.
         */
        public List<Double> positiveValues = new ArrayList<>();
        public List<Double> negativeValues = new ArrayList<>();
    }

    /**
     * The bars, their value texts, values and labels, the largest value up, the depth down and the
     * average.
     */
    public static class HistogramData {
        /**
         * These are raw lists, and each entry is drawn through String.valueOf, so any object shows
         * by its toString.
         */
        private List valueLabels;
        private List values;
        private List labels;
        private List<HistogramItem> items;
        /**
         * The enclosing view reads these fields directly in onDraw: max is the height above zero
         * and min the depth below, in the units of the values.
         */
        private double max;
        private double min;
        private double average;

        public void setValueLabels(List valueLabels) {
            this.valueLabels = valueLabels;
        }

        public void setValues(List values) {
            this.values = values;
        }

        public void setLabels(List labels) {
            this.labels = labels;
        }

        public void setItems(List<HistogramItem> items) {
            this.items = items;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public void setAverage(double average) {
            this.average = average;
        }
    }
}
