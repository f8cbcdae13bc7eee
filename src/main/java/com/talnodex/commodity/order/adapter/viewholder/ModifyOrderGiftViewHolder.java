/*
 * Shows an order's giveaways in a nested list, with an add button that appears only when the
 * context is a ModifyOrderActivity and asks that activity to start picking a giveaway. The adapter
 * is built once over the gifts list this holder owns. bindData refills that same list in place and
 * refreshes the adapter, so the adapter is never recreated or handed a new list.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnodex.commodity.order.activity.ModifyOrderActivity;
import com.talnodex.commodity.order.adapter.OrderCommodityPresentsItemAdapter;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的赠品 (OrderCommodityPresentsItemAdapter); 修改订单时可添加赠品
 */
public class ModifyOrderGiftViewHolder extends RecyclerView.ViewHolder {
    private final OrderCommodityPresentsItemAdapter adapter;
    private final List<ModifyOrderEntityFromNet.GiveAwayBean> gifts = new ArrayList<>();

    public ModifyOrderGiftViewHolder(final Context context, View itemView) {
        super(itemView);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.itemRecyclerView);
        adapter = new OrderCommodityPresentsItemAdapter(context, gifts);
        // Nested scrolling is turned off so that the outer list scrolls this inner list along with
        // it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        View addGift = itemView.findViewById(R.id.add_gift);
        addGift.setVisibility(context instanceof ModifyOrderActivity ? View.VISIBLE : View.GONE);
        // The cast in this handler is safe in practice only because the button is GONE, and so
        // cannot be tapped, unless the context passed the instanceof check above.
        addGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ModifyOrderActivity) context).startSelectGiveAway();
            }
        });
    }

    public void bindData(List<ModifyOrderEntityFromNet.GiveAwayBean> list) {
        gifts.clear();
        // A null list leaves the giveaways empty rather than failing.
        if (list != null) {
            gifts.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
