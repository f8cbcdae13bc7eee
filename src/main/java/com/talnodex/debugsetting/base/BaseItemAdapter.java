/*
 * ListView adapter over a raw list. It makes a row holder for each new row view and, for a
 * recycled view, reuses the holder stored in that view's tag. The holder then binds the item at
 * that position together with the total count.
 */
package com.talnodex.debugsetting.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list whose rows are {@link BaseItemHolder}s; subclasses make the
 * holder (createItemHolder or createHolder).
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    protected final Context context;
    protected final List list;

    public BaseItemAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    /**
     * By default this passes to createHolder, which throws unless a subclass overrides one of the
     * two methods.
     */
    protected BaseItemHolder createItemHolder(Context context) {
        return createHolder(context);
    }

    protected BaseItemHolder createHolder(Context context) {
        throw new IllegalStateException("no row holder for " + getClass().getName());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so the same item can get a different id after the list
        // changes.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemHolder holder;
        View view;
        if (convertView == null) {
            holder = createItemHolder(context);
            view = holder.createView(parent);
        } else {
            view = convertView;
            // Relies on the holder's createView having stored the holder in the view's tag.
            holder = (BaseItemHolder) convertView.getTag();
        }
        // Passing the count lets a holder tell, for example, that position 4 of count 5 is the
        // last row.
        holder.bindData(getItem(position), position, getCount());
        return view;
    }
}
