/*
 * Base RecyclerView adapter that keeps its own item list and leaves layout choice, holder creation
 * and binding to subclasses. setItems and setItemsWithDiff use DiffUtil only when a subclass
 * returns a DiffCallback and animation is requested; otherwise they replace the list and notify a
 * full change. getItems returns a copy, so callers cannot change the adapter's list through it.
 */
package com.talnodex.common.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<DATA, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    /**
     * Checked when each holder is created, so it must be set before rows are inflated; rows
     * created earlier get no click handler.
     */
    private OnItemClickListener listener;

    protected Context context;

    protected List<DATA> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutResId = getLayoutResId(viewType);
        View view = LayoutInflater.from(context).inflate(layoutResId,
                parent, false);

        final VH holder = createViewHolder(parent, view, viewType);

        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, and clicks are ignored while the row has
                    // no adapter position, for example during a pending removal.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, getItem(position), position);
    }

    @Override
    @CallSuper
    public void onBindViewHolder(VH vh, int position, List<Object> payloads) {
        super.onBindViewHolder(vh, position, payloads);
    }

    @Nullable
    public DATA getItem(int position) {
        // Out-of-range positions such as -1 or getItemCount() return null instead of throwing.
        return position < getItemCount() && position >= 0 ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置数据
     * @param animate 没有实现 createDiffCallback 方法时，改变量无效
     */
    @UiThread
    public void setItemsWithDiff(@NonNull final List<DATA> targetItems, boolean animate) {
        // The callback receives the live items list, so the diff must be computed before
        // replaceAll clears and refills it.
        DiffCallback<DATA> diffCallback = createDiffCallback(items, targetItems);
        if (diffCallback == null || !animate) {
            replaceAll(targetItems);
            notifyDataSetChanged();
        } else {
            // Move detection is on, so reordered items animate as moves rather than as a remove
            // plus an insert.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, true);
            replaceAll(targetItems);
            result.dispatchUpdatesTo(this);
        }
    }

    @UiThread
    public void setItems(List<DATA> targetItems) {
        // Always requests animation, so a subclass with a DiffCallback gets incremental updates.
        setItemsWithDiff(targetItems, true);
    }

    /**
     * targetItems为null时清空列表
     */
    public void refreshItems(List<DATA> targetItems) {
        // A null list clears the adapter; a non-null one goes through the diff path.
        if (targetItems == null) {
            items.clear();
            notifyDataSetChanged();
        } else {
            setItems(targetItems);
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to targetItems do not
     * affect it; null leaves the list empty.
     */
    private void replaceAll(final List<DATA> targetItems) {
        items.clear();
        if (targetItems != null) {
            items.addAll(targetItems);
        }
    }

    /**
     * 如果需要 增量更新 列表，请在此方法中返回一个有效的 {@link DiffCallback}
     * 如果返回null(默认)，做全量更新
     *
     * @param originalData   原列表数据
     * @param destinationData 目标列表数据
     */
    protected DiffCallback<DATA> createDiffCallback(List<DATA> originalData, List<DATA> destinationData) {
        // Returning null makes every setItemsWithDiff call a full replace with
        // notifyDataSetChanged.
        return null;
    }

    public interface OnItemClickListener {
        /**
         * 点击列表项
         *
         * @param position 实际位置
         */
        void onItemClick(int position);
    }

    protected abstract int getLayoutResId(int viewType);

    protected abstract void bindItem(VH holder, DATA item, int position);

    protected abstract VH createViewHolder(ViewGroup parent, View itemView, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<DATA> list) {
        int start = items.size();
        // list must be non-null; appended items are announced as a full data change.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<DATA> getItems() {
        return new ArrayList<>(items);
    }

    public boolean isEmpty() {
        return null == items || items.isEmpty();
    }
}
