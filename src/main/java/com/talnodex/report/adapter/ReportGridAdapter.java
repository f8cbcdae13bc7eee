package com.talnodex.report.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnodex.report.module.ReportFilter;

import java.util.List;

/**
 * A report table's cells under the names the attendance report's adapters use: a ReportAdapter
 * whose row colour is {@link #getBackgroundColor}.
 *
 * @param <T> the report row
 */
public abstract class ReportGridAdapter<T> extends ReportAdapter<T> {
    protected Context context;
    protected ReportFilter filter;

    public ReportGridAdapter(Context context, @NonNull List<T> items, ReportFilter filter, int columnWidth) {
        super(context, items, filter, columnWidth);
        this.context = context;
        this.filter = filter;
    }

    protected abstract int getBackgroundColor(int r);

    @Override
    protected int getItemBackgroundColor(int index) {
        return getBackgroundColor(index);
    }
}
