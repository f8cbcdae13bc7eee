package com.talnodex.report.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * A report table's name column under the names the attendance report's adapters use: a
 * ReportTreeAdapter whose enabled items are drawn as links, in the colour of
 * {@link #getBackgroundColor}.
 */
public abstract class ReportNameAdapter extends ReportTreeAdapter<Object> {

    @SuppressWarnings("unchecked")
    public ReportNameAdapter(Context context, @NonNull List items) {
        super(context, items);
    }

    public abstract boolean isItemEnabled(Object item);

    protected abstract int getBackgroundColor(int r);

    @Override
    public boolean isDepartment(Object report) {
        return isItemEnabled(report);
    }

    @Override
    protected int getLevelBackgroundColor(int indentLevel) {
        return getBackgroundColor(indentLevel);
    }
}
