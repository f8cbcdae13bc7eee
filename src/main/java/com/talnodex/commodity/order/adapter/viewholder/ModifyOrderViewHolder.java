/*
 * Renders one promotion group of an order's goods: an optional promotion title above a nested list
 * that shows both the existing order lines and the goods newly added to the group. The holder owns
 * both lists, and its adapter is built once over them. bindData clears and refills the two lists
 * in place, then refreshes the adapter.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.order.adapter.OrderCommodityItemAdapter;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品的一组 (同一促销或无促销): 促销标题, 组内的订单商品和新加商品 (OrderCommodityItemAdapter)
 */
public class ModifyOrderViewHolder extends RecyclerView.ViewHolder {
    private final TextView promotionTitle;
    private final OrderCommodityItemAdapter adapter;
    private final List<ModifyOrderEntityFromNet.Commodity> commodities = new ArrayList<>();
    private final List<CartItemDetail> cartItems = new ArrayList<>();

    public ModifyOrderViewHolder(Context context, View itemView, RecyclerView.RecycledViewPool pool) {
        super(itemView);
        promotionTitle = (TextView) itemView.findViewById(R.id.promotion_title);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.itemRecyclerView);
        adapter = new OrderCommodityItemAdapter(context, commodities, cartItems);
        // Inner rows are recycled through the pool the caller supplies, so groups given the same
        // pool can reuse each other's row views.
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void bindData(CollapseOrderData data) {
        ModifyOrderEntityFromNet.PromotionBean promotion = data.getPromotionBean();
        String title = promotion == null ? null : promotion.getTitle();
        // The title is hidden when the group has no promotion or its title is null or empty. For
        // example, a plain group with promotionBean null gets a GONE title.
        promotionTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        promotionTitle.setText(title);
        // Both lists are cleared before they are refilled, so a recycled holder never keeps rows
        // from the group it showed before.
        commodities.clear();
        // A null list on the data leaves that side empty instead of throwing.
        if (data.getCommodityList() != null) {
            commodities.addAll(data.getCommodityList());
        }
        cartItems.clear();
        if (data.getNewList() != null) {
            cartItems.addAll(data.getNewList());
        }
        adapter.notifyDataSetChanged();
    }
}
