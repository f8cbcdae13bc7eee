/*
 * Renders the commodity list of an order being created, one row per CommodityOrderInfo2, with the
 * row kind taken from each entity's view type. Collapsed, single-item and total rows each have
 * their own holder. Gift rows hold a nested list filled from the entity's giveaway list. The
 * adapter keeps the caller's list reference without copying it, so the caller changes that list
 * and then notifies this adapter.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.commodity.order.adapter.viewholder.OrderCommodity4CreateViewHolder;
import com.talnodex.commodity.order.adapter.viewholder.OrderCommodityCollapse4CreateViewHolderNew;
import com.talnodex.commodity.order.adapter.viewholder.OrderCommodityTotal4CreateViewHolder;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建订单时的商品列表: viewType 0 折叠, 1 一个促销的商品, 2 合计, 3 赠品 (见 OrderCartPresenter)
 */
public class OrderCommodity4CreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CommodityOrderInfo2> entities;
    /**
     * Handed to each single-item holder; no other row kind here receives it.
     */
    private final RecyclerView.RecycledViewPool pool;

    public OrderCommodity4CreateAdapter(Context context, List<CommodityOrderInfo2> entities, RecyclerView.RecycledViewPool pool) {
        this.context = context;
        this.entities = entities;
        this.pool = pool;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity decides its row kind. Any value other than 0, 1 or 2 falls through to the
        // gift row, both when creating a holder and when binding it.
        return entities.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new OrderCommodityCollapse4CreateViewHolderNew(context, inflater.inflate(R.layout.item_order_commodity_collapse_new, parent, false));
        } else if (viewType == 1) {
            return new OrderCommodity4CreateViewHolder(context, inflater.inflate(R.layout.item_order_commodity_4create, parent, false), pool);
        } else if (viewType == 2) {
            return new OrderCommodityTotal4CreateViewHolder(context, inflater.inflate(R.layout.item_order_commodity_total, parent, false));
        }
        // Used for type 3 and for any unknown view type.
        return new GiftViewHolder(context, inflater.inflate(R.layout.item_modify_order_gifts, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommodityOrderInfo2 entity = entities.get(position);
        // Read again from the entity, so the holder casts below hold only while an entity's view
        // type stays the same between create and bind.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ((OrderCommodityCollapse4CreateViewHolderNew) holder).bindData(entity);
        } else if (viewType == 1) {
            ((OrderCommodity4CreateViewHolder) holder).bindData(entity);
        } else if (viewType == 2) {
            ((OrderCommodityTotal4CreateViewHolder) holder).bindData(entity);
        } else {
            ((GiftViewHolder) holder).bindData(entity.getGiveawayList());
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * 赠品 (OrderCommodityPresentItem4CreateAdapter)
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private final OrderCommodityPresentItem4CreateAdapter adapter;
        /**
         * Owned by the holder and given to the nested adapter once. bindData refills this same
         * list instead of replacing it, so the nested adapter always reads the current gifts.
         */
        private final List<ModifyOrderEntityFromNet.GiveAwayBean> gifts = new ArrayList<>();

        GiftViewHolder(Context context, View itemView) {
            super(itemView);
            // The add-gift control in the gift layout is hidden: this row only shows gifts.
            itemView.findViewById(R.id.add_gift).setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.itemRecyclerView);
            adapter = new OrderCommodityPresentItem4CreateAdapter(context, gifts);
            // Nested scrolling is off, so the inner list moves with the outer list instead of
            // scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }

        void bindData(List<ModifyOrderEntityFromNet.GiveAwayBean> list) {
            gifts.clear();
            // A null giveaway list leaves the row empty instead of failing.
            if (list != null) {
                gifts.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
