package com.talnodex.debugsetting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a {@link BaseItemAdapter}: inflates its layout, looks up its views once and shows an
 * item. Rows name the steps in more than one way (initViews or findViews, bindData or bind, findView
 * or getViewById); each pair is one step.
 */
public abstract class BaseItemHolder<T> {

    protected final Context context;
    private View itemView;

    public BaseItemHolder(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    View createView(ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        itemView.setTag(this);
        initViews();
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public View getViewById(int id) {
        return findView(id);
    }

    public void initViews() {
        findViews();
    }

    public void findViews() {
    }

    /**
     * Shows item, the position-th of count items.
     */
    public void bindData(T item, int position, int count) {
        bind(item, position, count);
    }

    public void bind(T item, int position, int count) {
    }
}
