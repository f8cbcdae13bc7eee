/*
 * Turns a list of items into RecyclerView rows. onCreateViewHolder inflates the layout named by
 * the layout chain and passes it to the holder chain. onBindViewHolder sets the row's click
 * handling, then runs the binding chain. Each chain is a run of overridable methods where each
 * calls the next, so a subclass may override any one name. Item edits go through the shared data
 * list with a matching notify call.
 */
package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. A subclass names the row layout, makes the holder
 * and binds it; each of the three steps may be written under any of the names below (the first
 * name of each chain calls the next one). A row tap goes to the item click listener unless the
 * subclass sets its own click handling while binding.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructors and setItems replace a null list with an empty one, so getItemCount and the
     * getters need no null check.
     */
    protected List<T> data;
    /**
     * Null when built without a context, then taken from the parent of the first
     * onCreateViewHolder call.
     */
    private Context mContext;
    protected com.talnodex.widget.recyclerView.base.OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.data = data != null ? data : new ArrayList<T>();
    }

    public BaseRecyclerAdapter(List<T> data) {
        this(null, data);
    }

    // ---- row layout ----

    public int getItemLayoutId(int viewType) {
        return getLayoutId(viewType);
    }

    public int getLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    public int getItemLayout(int viewType) {
        return getLayoutRes(viewType);
    }

    /**
     * End of the layout chain: 0 is no layout resource, so a subclass must override one of the
     * four names or inflating a row fails.
     */
    public int getLayoutRes(int viewType) {
        return 0;
    }

    // ---- holder ----

    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType, ViewGroup parent) {
        return createHolder(itemView, viewType, parent);
    }

    public RecyclerView.ViewHolder createHolder(View itemView, int viewType, ViewGroup parent) {
        return onCreateHolder(itemView, viewType, parent);
    }

    public RecyclerView.ViewHolder onCreateHolder(View itemView, int viewType, ViewGroup parent) {
        return onCreateViewHolder(itemView, viewType, parent);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    // ---- binding ----

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        bindHolder(holder, position, viewType);
    }

    public void bindHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        onBindHolder(holder, position, viewType);
    }

    public void onBindHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        onBindViewHolder(holder, position, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(itemView, viewType, parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The listener is set on every bind and reads the holder's adapter position at tap time,
        // so a row that moved or was removed since binding gives the right item or none.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // getAdapterPosition is -1 while the holder has no position; that and an index
                // past the list end are dropped.
                if (onItemClickListener != null && adapterPosition >= 0 && adapterPosition < data.size()) {
                    onItemClickListener.onItemClick(v, adapterPosition, data.get(adapterPosition));
                }
            }
        });
        // Bound after the row listener is set, so a subclass that sets its own click listener on
        // itemView replaces the item click.
        bindViewHolder(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * getData, getDataList and getItems return the live list itself; changes made through it show
     * only after a notify call.
     */
    public List<T> getData() {
        return data;
    }

    public List<T> getDataList() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    public void setItems(List<T> items) {
        this.data = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public void addItem(T item) {
        data.add(item);
        // The new item is last, e.g. a list grown to 4 items notifies an insertion at 3.
        notifyItemInserted(data.size() - 1);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored rather than thrown.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(com.talnodex.widget.recyclerView.base.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only extends the base listener, so callers can name it as
     * BaseRecyclerAdapter.OnItemClickListener.
     */
    public interface OnItemClickListener<T> extends com.talnodex.widget.recyclerView.base.OnItemClickListener<T> {
    }
}
