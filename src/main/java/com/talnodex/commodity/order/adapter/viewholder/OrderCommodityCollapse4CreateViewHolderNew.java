/*
 * Binds a collapsed order group in the order-creation list: a nested list fed with cart item
 * groups and giveaway groups, under a title that is shown only when there are giveaways. The
 * constructor creates the OrderCommodityCollapse4CreateAdapter over the two group lists once.
 * bindData copies the groups from a CommodityOrderInfo2 into those same lists and notifies the
 * adapter.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.commodity.order.adapter.OrderCommodityCollapse4CreateAdapter;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCommodityCollapse4CreateViewHolderNew extends RecyclerView.ViewHolder {
    @BindView(R.id.collapse_title)
    TextView collapseTitle;
    @BindView(R.id.itemRecyclerView)
    RecyclerView itemRecyclerView;
    private OrderCommodityCollapse4CreateAdapter adapter;
    private List<List<CartItem>> cartItemGroups = new ArrayList<>();
    /**
     * Both lists are given to the adapter in the constructor, so bindData clears and refills them
     * instead of replacing them.
     */
    private List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayGroups = new ArrayList<>();

    public OrderCommodityCollapse4CreateViewHolderNew(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        LinearLayoutManager collectionClassGroupLayoutManager = new LinearLayoutManager(itemView.getContext());
        adapter = new OrderCommodityCollapse4CreateAdapter(cartItemGroups, giveAwayGroups, context);
        itemRecyclerView.setNestedScrollingEnabled(false);
        itemRecyclerView.setLayoutManager(collectionClassGroupLayoutManager);
        itemRecyclerView.setAdapter(adapter);
        itemRecyclerView.setFocusable(false);
    }

    public void bindData(CommodityOrderInfo2 commodityOrderInfo) {
        List<List<CartItem>> groupList = commodityOrderInfo.getCartItemListCollapse();
        List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveawayListCollapse = commodityOrderInfo.getGiveAwayListCollapse();
        // The title text is set and shown only when CollectionUtils.isEmpty reports the giveaway
        // groups as non-empty. Otherwise the title is hidden, so a recycled holder does not keep
        // an earlier group's title.
        if (!CollectionUtils.isEmpty(giveawayListCollapse)) {
            collapseTitle.setVisibility(View.VISIBLE);
            collapseTitle.setText(R.string.zengpin);
        } else {
            collapseTitle.setVisibility(View.GONE);
        }
        cartItemGroups.clear();
        // A null group list leaves the cleared list empty and skips addAll, which would otherwise
        // throw on null.
        if (groupList != null) {
            cartItemGroups.addAll(groupList);
        }
        giveAwayGroups.clear();
        if (giveawayListCollapse != null) {
            giveAwayGroups.addAll(giveawayListCollapse);
        }
        adapter.notifyDataSetChanged();
    }

}
