/*
 * Extends FormView so that each header cell takes a mark drawn after its text through the
 * drawOverlay hook. The sorted column gets a blue triangle, pointing up for ascending and down for
 * descending, and every other sortable column gets a grey dot. Marks appear only while both
 * sortable and sortEnabled are true, and never on a column listed as unsortable. Every setter that
 * changes the marks calls refresh, while the filter setters only record their state. Columns are
 * identified by index, and sortColumn -1 means no column is sorted.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The header row of a report table: a FormView that marks, beside each sortable column's title, the
 * column it is sorted by (up ascending, down descending) and the other sortable columns (unsorted).
 */
public class DrawableFormView extends FormView {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Columns are sortable by default; the set holds only the exceptions, so new columns need no
     * setup.
     */
    private final Set<Integer> unsortableColumns = new HashSet<>();
    private final Set<Integer> filterColumns = new HashSet<>();
    private boolean sortEnabled = true;
    /**
     * Starts false, so no mark is drawn until setSortable(true) is called.
     */
    private boolean sortable;
    private boolean filterEnabled;
    /**
     * -1 matches no column index, so no triangle is drawn.
     */
    private int sortColumn = -1;
    private boolean ascending;

    public DrawableFormView(Context context) {
        super(context);
    }

    public DrawableFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaders(ArrayList<ArrayList<String>> headers) {
        setData(headers);
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        refresh();
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
        refresh();
    }

    /**
     * Whether a column takes a sort mark at all.
     */
    public void setColumnStyle(int column, boolean sortable) {
        if (sortable) {
            unsortableColumns.remove(column);
        } else {
            unsortableColumns.add(column);
        }
        refresh();
    }

    public void setSortColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        refresh();
    }

    /**
     * The column goes back to unsorted (and takes a mark when sortable).
     */
    public void resetColumnSort(int column, boolean sortable) {
        // Clears the sort only when this column holds it, so another column's triangle is kept;
        // setColumnStyle then refreshes.
        if (sortColumn == column) {
            sortColumn = -1;
        }
        setColumnStyle(column, sortable);
    }

    public void setFilterEnabled(boolean filterEnabled) {
        // Stored without calling refresh, unlike the sort setters.
        this.filterEnabled = filterEnabled;
    }

    public void setFilterItemEnabled(int column, boolean enabled) {
        if (enabled) {
            filterColumns.add(column);
        } else {
            filterColumns.remove(column);
        }
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    protected void drawOverlay(Canvas canvas, float textRight, float centerTextY, int row, int column) {
        // Either flag off, or the column marked unsortable, leaves the cell without any mark.
        if (!(sortable && sortEnabled) || unsortableColumns.contains(column)) {
            return;
        }
        // Example: at density 2, size is 8 px, so the triangle is 16 px wide and the dot has a 4
        // px radius, starting 8 px right of the text.
        float size = 4 * getResources().getDisplayMetrics().density;
        float x = textRight + size;
        if (column == sortColumn) {
            markPaint.setColor(0xff4a82e1);
            // Example with centerTextY 100 and size 8: ascending gives tip 92 and base 104, an
            // upward triangle; descending gives tip 108 and base 96.
            float tip = ascending ? centerTextY - size : centerTextY + size;
            float base = ascending ? centerTextY + size / 2 : centerTextY - size / 2;
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(x - size, base);
            path.lineTo(x + size, base);
            path.lineTo(x, tip);
            path.close();
            canvas.drawPath(path, markPaint);
        } else {
            markPaint.setColor(0xffcccccc);
            canvas.drawCircle(x, centerTextY, size / 2, markPaint);
        }
    }
}
