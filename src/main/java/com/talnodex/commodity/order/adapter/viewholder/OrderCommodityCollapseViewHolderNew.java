/*
 * Binds a collapsed order group built from network order data: a nested list of commodity groups
 * and giveaway groups, under a title shown only when giveaways exist. It follows the same steps as
 * OrderCommodityCollapse4CreateViewHolderNew, but takes a CollapseOrderData and groups of
 * ModifyOrderEntityFromNet.Commodity. The adapter receives the two group lists in the constructor,
 * and bindData refills them in place before notifying it.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.commodity.order.adapter.OrderCommodityCollapseAdapter;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCommodityCollapseViewHolderNew extends RecyclerView.ViewHolder {
    @BindView(R.id.collapse_title)
    TextView collapseTitle;
    @BindView(R.id.itemRecyclerView)
    RecyclerView itemRecyclerView;
    private OrderCommodityCollapseAdapter adapter;
    /**
     * Owned by this holder and shared with the adapter; bindData only clears and refills it and
     * never reassigns it.
     */
    private List<List<ModifyOrderEntityFromNet.Commodity>> commodityGroups = new ArrayList<>();
    private List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayGroups = new ArrayList<>();

    public OrderCommodityCollapseViewHolderNew(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        LinearLayoutManager collectionClassGroupLayoutManager = new LinearLayoutManager(itemView.getContext());
        adapter = new OrderCommodityCollapseAdapter(commodityGroups,giveAwayGroups,context);
        itemRecyclerView.setNestedScrollingEnabled(false);
        itemRecyclerView.setLayoutManager(collectionClassGroupLayoutManager);
        itemRecyclerView.setAdapter(adapter);
        itemRecyclerView.setFocusable(false);
    }

    public void bindData(CollapseOrderData collapseOrderData) {
        List<List<ModifyOrderEntityFromNet.Commodity>> groupList = collapseOrderData.getCommodityListCollapse();
        List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveawayListCollapse = collapseOrderData.getGiveawayListCollapse();
        // Visibility is set on both paths so a recycled holder never shows a stale giveaway title.
        if (!CollectionUtils.isEmpty(giveawayListCollapse)) {
            collapseTitle.setVisibility(View.VISIBLE);
            collapseTitle.setText(R.string.zengpin);
        } else {
            collapseTitle.setVisibility(View.GONE);
        }
        commodityGroups.clear();
        // Null lists from collapseOrderData count as empty: the list stays cleared and addAll,
        // which throws on null, is skipped.
        if (groupList != null) {
            commodityGroups.addAll(groupList);
        }
        giveAwayGroups.clear();
        if (giveawayListCollapse != null) {
            giveAwayGroups.addAll(giveawayListCollapse);
        }
        adapter.notifyDataSetChanged();
    }

}
