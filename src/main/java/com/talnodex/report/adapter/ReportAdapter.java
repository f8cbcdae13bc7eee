/*
 * Builds each row of a report table in code. getView asks the subclass for the item's cell texts
 * and its per-column click listeners. It then lays out one TextView per text in a horizontal row;
 * each cell has the fixed column width and a height of 44dp, and the row takes the subclass's
 * background colour. Data, filter and column width are replaced together through setData, which
 * refreshes the list.
 */
package com.talnodex.report.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling part of a report table: one row a report item, one cell of the column width a text
 * that {@link #fillTexts} gives. A cell that {@link #isClickable} allows is drawn as a link and
 * runs the listener of its column from {@link #fillClickListeners}.
 *
 * @param <T> the report item
 */
public abstract class ReportAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    protected ReportFilter mFilter;
    /**
     * Width of every cell in pixels, so a row is texts.size() times this wide.
     */
    protected int mItemWidth;

    public ReportAdapter(Context mContext, @NonNull List<T> mData, ReportFilter filter, int itemWidth) {
        this.mContext = mContext;
        this.mData = mData;
        this.mFilter = filter;
        this.mItemWidth = itemWidth;
    }

    public void setData(List<T> data, ReportFilter filter, int itemWidth) {
        this.mData = data;
        this.mFilter = filter;
        this.mItemWidth = itemWidth;
        notifyDataSetChanged();
    }

    protected abstract int getItemBackgroundColor(int index);

    public abstract void fillTexts(T item, List<String> texts);

    public abstract boolean isClickable(String content, int textIndex);

    public abstract void fillClickListeners(T item, List<View.OnClickListener> onClickListeners);

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        List<String> texts = new ArrayList<>();
        fillTexts(item, texts);
        List<View.OnClickListener> listeners = new ArrayList<>();
        fillClickListeners(item, listeners);
        // A new row is built on each call and convertView is not reused, so every cell reflects
        // the current texts and listeners.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(getItemBackgroundColor(position));
        int height = DensityUtils.dip2px(mContext, 44.0F);
        for (int i = 0; i < texts.size(); i++) {
            TextView cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            cell.setText(texts.get(i));
            // Listeners pair with texts by index; a text past the end of the listener list, or
            // with a null listener, gets none.
            View.OnClickListener listener = i < listeners.size() ? listeners.get(i) : null;
            // A cell becomes a link only with both a listener and isClickable: with texts ["A",
            // "3"] and listeners [null, l], cell 0 is black, and cell 1 is blue and clickable only
            // if isClickable("3", 1) returns true.
            if (listener != null && isClickable(texts.get(i), i)) {
                cell.setTextColor(StringResources.getColor(R.color.blue_text));
                cell.setOnClickListener(listener);
            } else {
                cell.setTextColor(StringResources.getColor(R.color.black));
            }
            row.addView(cell, new LinearLayout.LayoutParams(mItemWidth, height));
        }
        return row;
    }
}
