package com.talnodex.common.page.data.custom.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list: setItems and insertItems copy the given elements, and getItems returns a
 * copy.
 */
public class DataListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    private final List<DataItem> items;

    private int defaultLayoutRes;

    private ViewHolderFactory holderFactory;

    private ItemTypeResolver typeResolver;

    public DataListAdapter(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public DataListAdapter setDefaultLayoutRes(int layoutRes) {
        this.defaultLayoutRes = layoutRes;
        return this;
    }

    public DataListAdapter setViewHolderFactory(ViewHolderFactory factory) {
        this.holderFactory = factory;
        return this;
    }

    public DataListAdapter setItemTypeResolver(ItemTypeResolver resolver) {
        this.typeResolver = resolver;
        return this;
    }

    /**
     * Set items. If items is {@code null}, clear the previous items.
     */
    public void setItems(List<DataItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Get current items.
     * <p>
     * <b>Attention that the list is a copy of original items, any modification
     * to the list will never affect the original data in the adapter. Use
     * {@link #setItems(List)}, {@link #insertItem(int, DataItem)}, {@link #insertItems(int, List)},
     * {@link #appendItems(List)}, {@link #removeItem(int)}, {@link #clearItems()} adapt
     * any changes instead.</b>
     *
     * @return a copy of current items
     */
    public List<DataItem> getItems() {
        return new ArrayList<>(items);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void insertItem(int position, DataItem item) {
        if (item != null) {
            // Null items are ignored. position must be within 0..size.
            items.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void appendItems(List<DataItem> datas) {
        insertItems(items.size(), datas);
    }

    public void insertItems(int start, List<DataItem> datas) {
        // A null list is ignored. start must be within 0..size.
        if (datas != null) {
            items.addAll(start, datas);
            notifyItemRangeInserted(start, datas.size());
        }
    }

    public void removeItem(int position) {
        // position must be a valid index.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void moveItem(int from, int to) {
        CollectionUtils.move(items, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder((ItemViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a resolver every position gets view type 0.
        if (typeResolver != null) {
            return typeResolver.getItemViewType(items, position);
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Call it to create a view holder.
     * <p>
     * Normally you don't have to call it.
     *
     * @param parent   the parent view group
     * @param viewType the view type
     * @return a view holder
     * @see ViewHolderFactory
     * @see ViewHolderFactory#createViewHolder(View, int)
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int res;
        // Without a resolver every view type inflates defaultLayoutRes.
        if (typeResolver != null) {
            res = typeResolver.getLayoutRes(viewType);
        } else {
            res = defaultLayoutRes;
        }

        View view = inflater.inflate(res, parent, false);
        // holderFactory must be set before the first holder is created. Its holders must extend
        // ItemViewHolder, since binding casts to it.
        return holderFactory.createViewHolder(view, viewType);
    }

    public void bindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // Non-empty payloads skip the full bind and go only to bindPayloads.
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            holder.bindPayloads(payloads);
        }
    }

    /**
     * Call it to bind a view holder.
     * <p>
     * Normally you don't have to call it, the adapter will call
     * it automatically whenever the view holder needs to bind data.
     *
     * @param holder   the view holder
     * @param position the position of a view holder
     */
    public void bindViewHolder(ItemViewHolder holder, int position) {
        DataItem item = items.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
