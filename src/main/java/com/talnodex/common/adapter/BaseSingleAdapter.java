package com.talnodex.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter of exactly one row showing one piece of data (a header, footer or
 * placeholder). Subclasses make the row's holder and fill it; they name these steps in more than
 * one way (createViewHolder, inflateHolder or createHolder; bindViewHolder, bindData or
 * bindHolder), and each group is one step.
 */
public abstract class BaseSingleAdapter<DATA, VH extends BaseSingleAdapter.BaseViewHolder<DATA>>
        extends ItemAdapter<VH> {

    private DATA data;

    public BaseSingleAdapter(DATA data) {
        this.data = data;
    }

    public DATA getData() {
        return data;
    }

    public void setData(DATA data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.data = data;
        bindViewHolder(holder);
    }

    protected VH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected VH inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected VH createHolder(LayoutInflater inflater, ViewGroup parent) {
        throw new IllegalStateException("no row holder for " + getClass().getName());
    }

    protected void bindViewHolder(VH holder) {
        bindData(holder);
    }

    protected void bindData(VH holder) {
        bindHolder(holder);
    }

    protected void bindHolder(VH holder) {
    }

    /**
     * The row's views; getData gives the data it was last bound to.
     */
    public static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        T data;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public T getData() {
            return data;
        }
    }
}
