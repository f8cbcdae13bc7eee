/*
 * Draws a grid of text cells from a list of string rows, striping rows with two fill colors and
 * optionally tinting one column. setData stores the rows and an optional parallel grid of color
 * strings, takes the row and column counts from the data and calls refresh. onMeasure sizes the
 * view from those counts and the fixed cell size, and onDraw fills every cell and passes non-empty
 * text to drawCellText. drawCellText centers the newline-separated lines in the cell, trims each
 * wrapped line to two layout lines ending in "...", and passes the widest line's right edge to the
 * drawOverlay hook for subclasses. The paint and textPaint objects are shared by all cells, so
 * each color is set just before the call that uses it.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.im.utils.DimenUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FormView extends View {
    /**
     * rectangle left, top, right, bottom paddings
     */
    public static int CELL_PADDING = (int) DimenUtils.dpToPx(10.0F);
    private final int screenWidth;
    /**
     * Outer list holds rows and inner lists hold the cells of a row; the column count comes from
     * the first row, but each row draws as many cells as it holds.
     */
    private ArrayList<ArrayList<String>> data;
    /**
     * Same shape as data, each entry a color string for the matching cell's text; it may be null
     * or shorter than data, and any missing entry falls back to textColor.
     */
    private ArrayList<ArrayList<String>> subData;
    private Paint paint;
    private TextPaint textPaint;
    /**
     * Read once in initPaints and used with textLineHeight to place text, so it reflects the text
     * size set at construction.
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * Pixel size shared by every cell; protected so subclasses can use it when drawing in
     * drawOverlay.
     */
    protected int itemWidth;
    protected int itemHeight;
    private int oddRowColor;
    private int evenRowColor;
    private int textSize;
    private int textColor;
    /**
     * Only onMeasure reads these counts; setData replaces the XML or default values whenever it
     * gets non-empty data.
     */
    private int rowCount;
    private int columnCount;
    private boolean highlightEnabled = false;
    /**
     * The highlight applies only while highlightEnabled is true and a column index matches; the
     * default of -1 matches no column.
     */
    private int highlightColumn = -1;
    private int highlightColor = Color.parseColor("#2586d1ff");

    private float density;
    /**
     * the line height of text
     */
    private float textLineHeight;

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;

        // Defaults are set before the attribute loop because getIndexCount visits only attributes
        // that are actually present in XML, so any absent attribute keeps its default.
        initDefaults(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyle, 0);
        // Indices are compared as raw positions in the R.styleable.FormView array, so the branches
        // depend on the order of that array.
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == 5) {
                // The fallback arguments are raw pixels and are used only when an attribute is
                // present but holds no value; the dp-based defaults come from initDefaults.
                itemWidth = a.getDimensionPixelOffset(attr, 100);
            } else if (attr == 3) {
                itemHeight = a.getDimensionPixelOffset(attr, 46);
            } else if (attr == 2) {
                oddRowColor = a.getColor(attr, Color.parseColor("#FFFFFF"));
            } else if (attr == 1) {
                evenRowColor = a.getColor(attr, Color.parseColor("#FFFFFF"));
            } else if (attr == 4) {
                textSize = a.getDimensionPixelOffset(attr, 13);
            } else if (attr == 7) {
                textColor = a.getColor(attr, Color.parseColor("#000000"));
            } else if (attr == 6) {
                rowCount = a.getInt(attr, 1);
            } else if (attr == 0) {
                columnCount = a.getInt(attr, 1);
            }
        }
        a.recycle();

        // Paints are built after the attributes are read so that the XML text size and text color
        // reach textPaint.
        initPaints();
    }

    private void initDefaults(Context context) {
        itemWidth = NetworkUtil.dip2px(context, 100.0F);
        itemHeight = NetworkUtil.dip2px(context, 46.0F);
        oddRowColor = Color.parseColor("#FFFFFF");
        evenRowColor = Color.parseColor("#FFFFFF");
        // The 13 is treated as sp and scaled by the display metrics, so it follows the user's font
        // scale as well as the screen density.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics());
        textColor = Color.parseColor("#000000");
        // A 5 by 5 grid sizes the view until setData provides real counts.
        rowCount = 5;
        columnCount = 5;
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(oddRowColor);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.density = density;

        fontMetrics = textPaint.getFontMetrics();
        // Spans the font's full extent from top to bottom, which is taller than ascent plus
        // descent; for example, top -15 and bottom 4 give a 19 px line height.
        textLineHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the measurement from super and ignores the specs; for example, 3 columns of
        // 300 px by 4 rows of 138 px gives 900 by 552.
        setMeasuredDimension(itemWidth * columnCount, itemHeight * rowCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null or empty data nothing is drawn beyond the view's background.
        if (data != null && data.size() > 0) {
            int rows = data.size();
            ArrayList<String> list;
            ArrayList<String> subList;
            for (int row = 0; row < rows; row++) {
                list = data.get(row);
                subList = null;
                if (subData != null && subData.size() > row) {
                    subList = subData.get(row);
                }
                int columns = list.size();
                for (int column = 0; column < columns; column++) {
                    String text = list.get(column);
                    String subText = null;
                    if (subList != null && subList.size() > column) {
                        subText = subList.get(column);
                    }

                    // Row 0 counts as even, so the first row uses evenRowColor.
                    if (row % 2 == 0) {
                        paint.setColor(evenRowColor);
                    } else {
                        paint.setColor(oddRowColor);
                    }
                    // The highlight color replaces the stripe color for every row of that column.
                    if (highlightEnabled && column == highlightColumn) {
                        paint.setColor(highlightColor);
                    }

                    int left = column * itemWidth;
                    int top = row * itemHeight;
                    canvas.drawRect(left, top, left + itemWidth, top + itemHeight, paint);
                    // Null or empty text leaves only the filled rectangle, and drawOverlay is not
                    // called for that cell.
                    if (!TextUtils.isEmpty(text)) {
                        // Must run before drawCellText, because textPaint is shared and would
                        // otherwise keep the previous cell's color.
                        setupTextPaintColor(subText);
                        drawCellText(row, column, left, top, text, canvas);
                    }
                }
            }
        }
    }

    private void setupTextPaintColor(String subText) {
        if (TextUtils.isEmpty(subText)) {
            textPaint.setColor(textColor);
        } else {
            int color;
            try {
                // An unparsable string makes parseColor throw IllegalArgumentException; the stack
                // trace is printed and the default text color is used instead.
                color = Color.parseColor(subText);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
                color = textColor;
            }
            textPaint.setColor(color);
        }
    }

    /**
     * Each split line gets its own StaticLayout, wrapped to the cell width minus both paddings,
     * and is drawn on a translated canvas.
     */
    private void drawCellText(int row, int column, int left, int top, String text, Canvas canvas) {
        /**
         * text实际显示的宽度。
         * 如果文本有多行文字需要画，则返回其中最长行的宽度。否则就是文本本身的宽度
         */
        float textShowWidth = 0;
        // split drops trailing empty strings, so "a\nb\n" gives two lines.
        String[] multilines = text.split("\n");

        // The count is the smaller of the split line count and the number of whole lines that fit
        // in the cell; every split line is still drawn, and this value only sets the vertical
        // centering.
        int visibleLines = getVisibleLineCount(multilines);
        int textTopOffset = getTextTopOffset(visibleLines);
        for (int i = 0; i < multilines.length; i++) {
            String line = multilines[i];
            float realWidth = textPaint.measureText(line);//text实际宽度
            float sizeWidth = itemWidth - 2 * CELL_PADDING;//text显示宽度
            // Caps the measured width at the inner cell width; for example, itemWidth 300 with
            // CELL_PADDING 30 gives 240.
            realWidth = Math.min(realWidth, sizeWidth);

            float offsetX = left + (itemWidth / 2) - (realWidth / 2);
            float offsetY = top + textTopOffset + textLineHeight * i + textLineHeight /
                    2 + textLineHeight / 2 - fontMetrics.bottom;

            String lineText = line;
            StaticLayout textLayout = new StaticLayout(lineText, textPaint, itemWidth - 2 * CELL_PADDING,
                                                       Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            /*
             * 如果绘制的文本多余2行，则自动截取文本，并添加"..."作为连接
             */
            if (textLayout.getLineCount() > 2) {
                StringBuilder sb = new StringBuilder(line);//目标文本内容
                sb.append("...");
                // Each pass removes the "..." and the character before it, appends "..." again and
                // rebuilds the layout, so "abcdef..." becomes "abcde..." until the text wraps to
                // two lines or fewer.
                while (textLayout.getLineCount() > 2) {
                    sb.delete(sb.length() - 4, sb.length());//删除“...”及其前一个字符
                    sb.append("...");//添加“...”
                    textLayout = new StaticLayout(sb, textPaint, itemWidth - 2 * CELL_PADDING,
                            Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                }
            }
            canvas.save();
            /**
             * 用来调整文字居中
             */
            canvas.translate(left + CELL_PADDING, top + itemHeight / 2 - textLayout.getHeight()
                    / 2 + (i - (visibleLines - 1) / 2f) * textLineHeight);
            textLayout.draw(canvas);
            canvas.restore();
            // Keeps the widest clamped line, which drawOverlay uses to find the text's right edge.
            textShowWidth = textShowWidth < realWidth ? realWidth : textShowWidth;
        }
        // Passes left + (itemWidth + textShowWidth) / 2 as the right edge of the centered text;
        // for example, itemWidth 300 and a 100 px line give left + 200, along with the cell's
        // vertical center.
        drawOverlay(canvas, left + itemWidth - (itemWidth - textShowWidth) / 2, top + itemHeight /
                2, row, column);
    }

    /**
     * @param visibleLines 当文字需要换行(多行)的情况，获得其实效果能显示的行数即可
     */
    private int getTextTopOffset(int visibleLines) {
        // Half the height left over after stacking the lines; for example, (138 - 2 * 19) / 2
        // gives 50.
        return (int) ((itemHeight - textLineHeight * visibleLines) / 2f);
    }

    /**
     * 获取最有效的行数
     */
    private int getVisibleLineCount(String[] multilines) {
        int lineCount = multilines.length;

        // Truncates to whole lines, so a cell shorter than one line gives 0.
        int desiredLineCount = (int) (itemHeight / textLineHeight);
        return (lineCount <= desiredLineCount) ? lineCount : desiredLineCount;
    }

    protected void drawOverlay(Canvas canvas, float textRight, float centerTextY, int row, int
            column) {
    }

    /**
     * Called only after non-empty data is set, and after refresh when one was requested.
     */
    protected void onDataChanged() {
    }

    /**
     * 设置数据源
     *
     * @param data 表格数据源
     */
    public void setData(ArrayList<ArrayList<String>> data) {
        setData(data, null, true);
    }

    public void setData(ArrayList<ArrayList<String>> data, ArrayList<ArrayList<String>> subData) {
        setData(data, subData, true);
    }

    /**
     * 设置数据源
     *
     * @param data        表格数据源
     * @param subData     数据源之字符串数组(颜色表示或者其他)
     * @param invalidated 是否刷新
     */
    public void setData(ArrayList<ArrayList<String>> data, ArrayList<ArrayList<String>> subData,
                        boolean invalidated) {
        this.data = data;
        this.subData = subData;
        if (this.data != null && this.data.size() > 0) {
            // Counts come from the outer size and the first row's size, so a shorter or longer
            // later row does not change the measured width.
            rowCount = this.data.size();
            columnCount = this.data.get(0).size();
            if (invalidated) {
                refresh();
            }
            onDataChanged();
        } else if (invalidated) {
            refresh();
        }
    }

    /**
     * Measures each whole string as one run with the current text size, so newlines are not
     * treated as line breaks; null rows and cells are skipped.
     */
    public float getMaxTextWidth() {
        float maxWidth = 0;
        if (data != null && data.size() > 0) {
            for (ArrayList<String> item : data) {
                if (item != null && item.size() > 0) {
                    for (String t : item) {
                        if (t != null) {
                            maxWidth = Math.max(textPaint.measureText(t), maxWidth);
                        }
                    }
                }
            }
        }
        return maxWidth;
    }

    public void refresh() {
        // On the main thread the view is re-measured and redrawn; from any other thread only
        // postInvalidate runs, so a size change is not re-measured.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        refresh();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        // The new height takes effect at the next measure and draw, because this setter does not
        // request either one.
        this.itemHeight = itemHeight;
    }

    /**
     * A column highlight needs both this index and setHighLightColumn(true); neither setter
     * redraws the view.
     */
    public void setCurrentColumn(int currentColumn) {
        this.highlightColumn = currentColumn;
    }

    public void setHighLightColumn(boolean highLightColumn) {
        this.highlightEnabled = highLightColumn;
    }
}
