package com.talnodex.report.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.util.DensityUtils;

import java.util.List;

/**
 * The fixed first column of a report table: the name of each report item, a department drawn as
 * a link (it opens the department's own report), rows as high as those of {@link ReportAdapter}.
 *
 * @param <T> the report item
 */
public abstract class ReportTreeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mRootData;

    public ReportTreeAdapter(Context mContext, @NonNull List<T> mRootData) {
        this.mContext = mContext;
        this.mRootData = mRootData;
    }

    public void setItems(List<T> items) {
        this.mRootData = items;
        notifyDataSetChanged();
    }

    protected abstract int getLevelBackgroundColor(int indentLevel);

    public abstract CharSequence getItemName(T report);

    public abstract boolean isDepartment(T report);

    /**
     * Whether a tap on the item opens something: departments and the people of one.
     */
    public boolean isDept(T report) {
        return report != null;
    }

    @Override
    public int getCount() {
        return mRootData == null ? 0 : mRootData.size();
    }

    @Override
    public T getItem(int position) {
        return mRootData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        TextView name = new TextView(mContext);
        name.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(mContext, 10.0F);
        name.setPadding(padding, 0, padding, 0);
        name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(mContext, 44.0F)));
        name.setBackgroundColor(getLevelBackgroundColor(0));
        name.setText(getItemName(item));
        name.setTextColor(StringResources.getColor(position > 0 && isDepartment(item) ? R.color.blue_text : R.color.black));
        return name;
    }
}
