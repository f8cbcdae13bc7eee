/*
 * Binds one order group in the order-creation list: a promotion header above a nested list of that
 * group's cart items. The constructor builds the nested RecyclerView once. It wires an
 * OrderCommodity4CreateAdapter over the cartItems list, shares the supplied view pool, and reads
 * the promotion settings from the context when that context is a CommodityCartView. bindData then
 * sets the header's visibility from those settings and the group's promotion, refills cartItems in
 * place and notifies the adapter.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.commodity.order.adapter.OrderCommodityItem4CreateAdapter;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;

import java.util.ArrayList;
import java.util.List;

public class OrderCommodity4CreateViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.promotion)
    RelativeLayout promotion;
    @BindView(R.id.no_promotion_title)
    TextView no_promotion_title;
    @BindView(R.id.spec_item_promotion_group)
    PromotionConditionAndReachVIew spec_item_promotion_group;
    @BindView(R.id.itemRecyclerView)
    RecyclerView itemRecyclerView;

    private Context context;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private OrderCommodityItem4CreateAdapter adapter;
    /**
     * Handed to the adapter in the constructor and never reassigned, so bindData clears and
     * refills this same instance and then tells the adapter to refresh.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    private List<CommodityOrderInfo2> orderInfos = new ArrayList<>();
    /**
     * The defaults apply when the context is not a CommodityCartView: promotions are shown, and a
     * group without a promotion shows no_promotion_title instead of hiding the block.
     */
    private boolean showPromotion = true;
    private boolean hidePromotionWhenEmpty;//促销信息为空的时候，是否隐藏板块

    public OrderCommodity4CreateViewHolder(Context context, View itemView, RecyclerView.RecycledViewPool recycledViewPool) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
        this.recycledViewPool = recycledViewPool;
        adapter = new OrderCommodityItem4CreateAdapter(itemView.getContext(), cartItems);
        LinearLayoutManager collectionClassGroupLayoutManager = new LinearLayoutManager(itemView.getContext());
        itemRecyclerView.setNestedScrollingEnabled(false);
        itemRecyclerView.setLayoutManager(collectionClassGroupLayoutManager);
        itemRecyclerView.setAdapter(adapter);
        // Sharing one pool lets the nested lists of different groups reuse each other's item
        // views.
        itemRecyclerView.setRecycledViewPool(recycledViewPool);
        if (context instanceof CommodityCartView) {
            showPromotion = ((CommodityCartView) context).hasPromotion();
            orderInfos = ((CommodityCartView) context).getCartItems();
            // An editable cart hides the whole promotion block for groups that have no promotion.
            hidePromotionWhenEmpty = ((CommodityCartView) context).isCartEditable();
        }
    }

    public void bindData(CommodityOrderInfo2 commodityOrderInfo) {
        if (showPromotion) {
            // Reset to visible first because a recycled holder may still be GONE from an earlier
            // group; the branches below then narrow it.
            promotion.setVisibility(View.VISIBLE);
            if (commodityOrderInfo.getPromotionVO() == null) {
                // Example: an editable cart with a null promotion hides the container, while a
                // read-only cart keeps it and shows no_promotion_title.
                if(hidePromotionWhenEmpty) {
                    promotion.setVisibility(View.GONE);
                }else {
                    no_promotion_title.setVisibility(View.VISIBLE);
                }
                spec_item_promotion_group.setVisibility(View.GONE);
            } else {
                no_promotion_title.setVisibility(View.GONE);
                spec_item_promotion_group.setVisibility(View.VISIBLE);
                spec_item_promotion_group.setPromotion(commodityOrderInfo.getPromotionVO());
            }

        } else {
            promotion.setVisibility(View.GONE);
        }

        // getCartItemList must be non-null here, because ArrayList.addAll throws
        // NullPointerException on a null collection.
        cartItems.clear();
        cartItems.addAll(commodityOrderInfo.getCartItemList());
        adapter.notifyDataSetChanged();
    }
}
