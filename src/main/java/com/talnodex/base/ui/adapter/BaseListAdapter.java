package com.talnodex.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list, with one row layout; subclasses fill a row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutId;
    private List<T> list;

    /**
     * A null list is taken as empty.
     */
    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list == null ? new ArrayList<T>() : list;
        this.layoutId = layoutId;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Shows data instead of the current list (null shows nothing).
     */
    public void setData(List<T> data) {
        this.list = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
