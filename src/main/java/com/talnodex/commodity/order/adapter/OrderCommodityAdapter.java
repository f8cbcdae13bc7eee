/*
 * Shows an order's commodities in a RecyclerView in which each CollapseOrderData picks its row
 * kind through getType. onCreateViewHolder inflates one of four layouts for types 0, 1, 2 and 4.
 * onBindViewHolder casts the holder back to the matching class to bind it. Type 2 rows bind only
 * the entity's giveaway list. The RecycledViewPool passed in goes only to ModifyOrderViewHolder.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.commodity.order.adapter.viewholder.ModifyOrderGiftViewHolder;
import com.talnodex.commodity.order.adapter.viewholder.ModifyOrderViewHolder;
import com.talnodex.commodity.order.adapter.viewholder.OrderCommodityCollapseViewHolderNew;
import com.talnodex.commodity.order.adapter.viewholder.OrderCommodityTotalViewHolder;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑订单商品adapter
 */
public class OrderCommodityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument, so the caller's list is the
     * one displayed, and changes to it need the caller to notify the adapter.
     */
    private List<CollapseOrderData> entities = new ArrayList<>();
    private Context context;
    /**
     * Despite its name, this holds a RecycledViewPool that is handed to each
     * ModifyOrderViewHolder.
     */
    private RecyclerView.RecycledViewPool listener;

    public OrderCommodityAdapter(Context context, List<CollapseOrderData> entities, RecyclerView.RecycledViewPool listener) {
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return entities.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Any type other than 0, 1, 2 or 4 leaves holder null, so getType must return one of these
        // values.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity_collapse_new, parent, false);
            holder = new OrderCommodityCollapseViewHolderNew(context, view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_modify_order, parent, false);
            holder = new ModifyOrderViewHolder(context, view, listener);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_modify_order_gifts, parent, false);
            holder = new ModifyOrderGiftViewHolder(context, view);
        } else if (viewType == 4){
            view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity_total, parent, false);
            holder = new OrderCommodityTotalViewHolder(context, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the entity so binding matches the holder created for it.
        // Both if-chains must list the same types.
        int viewType = getItemViewType(position);
        CollapseOrderData entity = entities.get(position);
        if (viewType == 0) {
            ((OrderCommodityCollapseViewHolderNew)holder).bindData(entity);
        } else if (viewType == 1) {
            ((ModifyOrderViewHolder)holder).bindData(entity);
        } else if (viewType == 2) {
            ((ModifyOrderGiftViewHolder)holder).bindData(entity.getGiveawayList());
        } else if (viewType == 4) {
            ((OrderCommodityTotalViewHolder)holder).bindOrder(entity);
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

}
