/*
 * Base list adapter that keeps its own list: the constructor, setData and appendData copy the
 * given elements into it, so later changes to the caller's list do not show. getView inflates
 * itemLayoutRes only for new rows, asks the subclass for one holder per row view, and keeps that
 * holder in the view's tag. bindItem then runs each time a row is shown.
 */
package com.talnodex.fromcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 每行用同一布局, 行的 holder 由子类创建并保存在行视图的 tag 中
 */
public abstract class CRMListAdapter<T, H> extends BaseAdapter {
    protected final Context context;
    private final List<T> dataList = new ArrayList<>();
    private final int itemLayoutRes;

    public CRMListAdapter(Context context, List<T> dataList, int itemLayoutRes) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        if (dataList != null) {
            // A null list starts the adapter empty.
            this.dataList.addAll(dataList);
        }
    }

    public void setData(List<T> data) {
        // The list is cleared first, so setData(null) empties the list.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the internal list itself; after changing it, call notifyDataSetChanged to
        // redraw.
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row view made by this adapter has its holder set in its tag when it is
            // inflated, so the cast finds a holder.
            holder = (H) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so bindItem has to set every view state of the
        // row.
        bindItem(holder, getItem(position), position);
        return convertView;
    }

    public abstract void bindItem(H holder, T item, int position);

    public abstract H createViewHolder(View convertView);
}
