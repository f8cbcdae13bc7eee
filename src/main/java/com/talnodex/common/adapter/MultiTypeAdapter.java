package com.talnodex.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One RecyclerView adapter made of several {@link ItemAdapter}s shown one after another. A row's
 * view type carries the type id of its adapter in the high 16 bits and the adapter's own view
 * type in the low 16 bits; positions are translated between the whole list and each part, and a
 * part's change notices are passed on at its place in the list. A part may itself be a
 * MultiTypeAdapter: its rows keep the type ids of its own parts.
 */
public class MultiTypeAdapter extends ItemAdapter<RecyclerView.ViewHolder> {

    /**
     * Creates and binds the rows of one part.
     */
    public static class TypeBinder<H extends RecyclerView.ViewHolder> {

        private final ItemAdapter<H> adapter;

        TypeBinder(ItemAdapter<H> adapter) {
            this.adapter = adapter;
        }

        H create(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            adapter.onBindViewHolder((H) holder, position, payloads);
        }
    }

    protected final Context context;

    private final List<ItemAdapter<?>> items = new ArrayList<>();

    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();

    private RecyclerView recyclerView;

    public MultiTypeAdapter(Context context) {
        this.context = context;
    }

    public void addItem(ItemAdapter<?> item) {
        insertItem(item, items.size());
    }

    public void insertItem(ItemAdapter<?> item, int index) {
        attach(item);
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void clear() {
        for (int i = 0; i < items.size(); i++) {
            detach(i);
        }
        items.clear();
        observers.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<ItemAdapter<?>> items) {
        for (int i = 0; i < this.items.size(); i++) {
            detach(i);
        }
        this.items.clear();
        observers.clear();
        for (ItemAdapter<?> item : items) {
            attach(item);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void attach(final ItemAdapter item) {
        item.multiTypeAdapter = this;
        item.binder = new TypeBinder(item);
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(offsetOf(item) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(offsetOf(item) + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(offsetOf(item) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(offsetOf(item) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int offset = offsetOf(item);
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
                }
            }
        };
        item.registerAdapterDataObserver(observer);
        observers.add(observer);
        if (recyclerView != null) {
            item.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * The parts learn the list they are shown in, as a RecyclerView tells only its own adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        for (ItemAdapter<?> item : items) {
            item.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * The part, at any depth, whose rows have the type id.
     */
    private ItemAdapter<?> partOfType(int typeId) {
        for (ItemAdapter<?> item : items) {
            ItemAdapter<?> part = item instanceof MultiTypeAdapter ? ((MultiTypeAdapter) item).partOfType(typeId)
                    : item.getTypeId() == typeId ? item : null;
            if (part != null) {
                return part;
            }
        }
        return null;
    }

    private void detach(int index) {
        ItemAdapter<?> item = items.get(index);
        if (index < observers.size()) {
            item.unregisterAdapterDataObserver(observers.get(index));
        }
        item.multiTypeAdapter = null;
        item.binder = null;
    }

    /**
     * Position of the first row of item in the whole list.
     */
    int offsetOf(ItemAdapter<?> item) {
        int offset = 0;
        for (ItemAdapter<?> each : items) {
            if (each == item) {
                return offset;
            }
            offset += each.getItemCount();
        }
        return offset;
    }

    private int indexAt(int position) {
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            int count = items.get(i).getItemCount();
            if (position < start + count) {
                return i;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    /**
     * The position in item of the row at position in the whole list.
     */
    public int viewTypeFor(int position, ItemAdapter<?> item) {
        return position - offsetOf(item);
    }

    /**
     * The position in the whole list of the row at position in item.
     */
    public int spanSizeFor(int position, ItemAdapter<?> item) {
        return position + offsetOf(item);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ItemAdapter<?> item : items) {
            count += item.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ItemAdapter<?> item = items.get(indexAt(position));
        int localType = item.getItemViewType(position - offsetOf(item));
        if (item instanceof MultiTypeAdapter) {
            return localType;
        }
        return (item.getTypeId() << 16) | (localType & 0xffff);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemAdapter<?> part = partOfType(viewType >>> 16);
        if (part == null) {
            throw new IllegalStateException("no part for view type " + viewType);
        }
        return part.binder.create(parent, toSignedShort(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ItemAdapter<?> item = items.get(indexAt(position));
        item.binder.bind(holder, position - offsetOf(item), payloads);
    }
}
