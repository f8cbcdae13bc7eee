/*
 * Binds its own copy of the warehouse list to item_warehouse_manager rows and forwards each row's
 * toggle, edit and delete taps to a listener, together with the row's current adapter position.
 * The shown state sits in a parallel list beside the records, which have no setters. This lets one
 * row's state change and be redrawn without replacing the data.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the warehouse list: name, address, state (1 enabled) with its enable or disable button,
 * edit and delete.
 */
class WarehouseListAdapter extends RecyclerView.Adapter<WarehouseListAdapter.Holder> {

    interface WarehouseItemListener {
        void onStateSwitched(WarehouseInfoResult.WareHouseInfo warehouse, boolean close, int position);

        void onEditClick(WarehouseInfoResult.WareHouseInfo warehouse, int position);

        /** close is true when the warehouse is enabled and the tap disables it. */
        void onStateClick(WarehouseInfoResult.WareHouseInfo warehouse, boolean close, int position);

        void onDeleteClick(WarehouseInfoResult.WareHouseInfo warehouse, int position);
    }

    private final WarehouseItemListener listener;
    private final List<WarehouseInfoResult.WareHouseInfo> items = new ArrayList<>();
    /**
     * Parallel to items: index i holds the state drawn for items.get(i). It is seeded from
     * getState in setData and overwritten by updateItemState, and both lists must stay the same
     * length.
     */
    private final List<Integer> states = new ArrayList<>();

    WarehouseListAdapter(WarehouseItemListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills both lists together, and null leaves zero rows. Entries are copied into
     * the adapter's own list, so later changes to the caller's list do not reach the rows until
     * setData is called again.
     */
    void setData(List<WarehouseInfoResult.WareHouseInfo> data) {
        items.clear();
        states.clear();
        if (data != null) {
            items.addAll(data);
            for (WarehouseInfoResult.WareHouseInfo warehouse : data) {
                states.add(warehouse.getState());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the drawn state changes; the record still returns its old getState. position must lie
     * between 0 and size-1, otherwise List.set throws IndexOutOfBoundsException.
     */
    void updateItemState(int position, int state) {
        states.set(position, state);
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warehouse_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final WarehouseInfoResult.WareHouseInfo warehouse = items.get(position);
        // Reads the parallel list, not the record, so updateItemState shows here. Example: state 1
        // draws the enabled label with the disable button, and a tap passes close as true. Any
        // other value, such as 0, draws the stopped label with the enable button and passes close
        // as false.
        final boolean enabled = states.get(position) == 1;
        holder.name.setText(warehouse.getName());
        holder.address.setText(warehouse.getAddress());
        holder.state.setText(StringResources.getString(enabled ? R.string.yiqiyong : R.string.tingyong));
        holder.toggle.setText(StringResources.getString(enabled ? R.string.jinyong : R.string.qiyong_p13));
        // getAdapterPosition is read at tap time instead of capturing position, so the listener
        // gets the row's current place. That value can be RecyclerView.NO_POSITION (-1) while the
        // row is being removed.
        holder.toggle.setOnClickListener(v -> listener.onStateClick(warehouse, enabled, holder.getAdapterPosition()));
        holder.edit.setOnClickListener(v -> listener.onEditClick(warehouse, holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> listener.onDeleteClick(warehouse, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView state;
        final TextView toggle;
        final TextView edit;
        final TextView delete;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            address = itemView.findViewById(R.id.tv_address);
            state = itemView.findViewById(R.id.tv_state);
            toggle = itemView.findViewById(R.id.tv_toggle_state);
            edit = itemView.findViewById(R.id.tv_edit);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
