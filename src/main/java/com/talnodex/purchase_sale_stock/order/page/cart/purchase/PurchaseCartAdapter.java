/*
 * Drives the purchase cart list as a flat list of SectionItem rows built from a two-level
 * CartItemGroup. setCartData rebuilds that list and refreshes the whole view. getItemViewType
 * returns each row's type, onCreateViewHolder inflates a layout for it, and onBindViewHolder binds
 * the row's group or item. Type 0 is a promotion header, type 1 a commodity row backed by
 * CartCommodityItemHolder, and type 2 the single header over items without a promotion. Selection
 * is read from the gift selection checker at bind time; item events go to the item listener and
 * collapse clicks go to the single-update callback.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.page.view.CollapseView;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionClickListener;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCartAdapter extends RecyclerView.Adapter  {
    private final Activity context;
    private final CartContract.SingleUpdateCallback clickListener;
    private CartCalculator calculator;
    private PurchaseCartListener itemListener;
    private GiftSelectionChecker giftChecker;
    protected boolean editable = false;
    protected boolean flatMode = false;
    protected PromotionClickListener promotionListener;

    public PurchaseCartAdapter(final Activity context,
                               CartContract.SingleUpdateCallback collapseClickListener,
                               CartCalculator calculator,
                               PurchaseCartListener itemListener,
                               GiftSelectionChecker checker,
                               PromotionClickListener promotionClickListener) {
        super();
        this.context = context;
        clickListener = collapseClickListener;
        this.calculator = calculator;
        this.itemListener = itemListener;
        this.giftChecker = checker;
        this.promotionListener = promotionClickListener;
    }

    public void setCartData(final CartItemGroup data, boolean isFlat) {
        flatMode = isFlat;
        buildItems(data, flatMode);
        notifyDataSetChanged();
    }

    /**
     * Only this flag changes, so visible rows show the new value once they are bound again, for
     * example after setCartData.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private List<SectionItem> items = new ArrayList<>();

    /**
     * One row of the list. In flat mode, index is the group's position in the top-level list. In
     * grouped mode, it is the item's position inside group, or -1 for a promotion header. The
     * no-promotion header has no group.
     */
    public static class SectionItem {
        final int type;
        CartItemGroup group;
        int index = 0;

        public SectionItem(int type) {
            this.type = type;
        }

        public SectionItem(int type, CartItemGroup group, int index) {
            this(type);
            this.group = group;
            this.index = index;
        }
    }

    /**
     * Always starts from a fresh empty list, so null data leaves the cart empty.
     */
    private void buildItems(final CartItemGroup data, boolean isFlat) {
        items = new ArrayList<>();

        if (data == null) {
            return;
        }

        if (isFlat) {
            buildFlatItems(data);
        } else {
            buildGroupedItems(data);
        }
    }

    /**
     * 平铺模式下，每个元素作为一个分组项渲染
     */
    private void buildFlatItems(CartItemGroup data) {
        // Each top-level element is cast to CartItemGroup and becomes one type-1 row that stands
        // for the whole group.
        for (int i = 0; i < data.getItemList().size(); i++) {
            CartItemGroup group = (CartItemGroup) data.getItemList().get(i);
            items.add(new SectionItem(1, group, i));
        }
    }

    /**
     * 按照二级分组渲染
     */
    private void buildGroupedItems(CartItemGroup data) {
        // In buy mode, a group with a promotion gets a type-0 header, and the first group without
        // one gets the single type-2 header; later groups without a promotion get no header.
        // Outside buy mode, no headers are added. For example, in buy mode groups [P(2 items),
        // N1(1), N2(1)] give the rows 0, 1, 1, 2, 1, 1.
        boolean addNoPromotion = false;
        for (int i = 0; i < data.getItemList().size(); i++) {
            CartItemGroup group = (CartItemGroup) data.getItemList().get(i);
            // 仅在购物车模式下，对不参加促销的商品单独一组
            if (group.getPromotion() != null || !calculator.getOwner().isBuy()) {
                // 对于促销组，添加促销头
                if (calculator.getOwner().isBuy()) {
                    items.add(new SectionItem(0, group, -1));
                }
            } else if (!addNoPromotion) {
                items.add(new SectionItem(2));
                addNoPromotion = true;
            }

            // 所有模式下，添加该分组下的所有商品
            List<CartItem> subItems = group.getItemList();

            for (int t = 0; t < subItems.size(); t++) {
                items.add(new SectionItem(1, group, t));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    private class NoPromotionHolder extends RecyclerView.ViewHolder {
        public NoPromotionHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case 0:
                final PromotionViewHolder promotionViewHolder = (PromotionViewHolder) holder;
                promotionViewHolder.bindPromotion(items.get(position).group.getPromotion());
                promotionViewHolder.bindCollapseListener(new CollapseView.OnCollapseListener() {
                    @Override
                    public void onCollapse(boolean collapsed) {
                        // Reports the position captured when this row was bound.
                        clickListener.onSingleUpdate(position);
                    }
                });
                break;
            case 1:
                CartCommodityItemHolder contentViewHolder = (CartCommodityItemHolder) holder;
                SectionItem sectionItem = items.get(position);
                if (flatMode) {
                    // A group counts as selected only when all its items are selected, and an
                    // empty group counts as selected.
                    boolean selected = true;
                    for (CartItem cartItem : sectionItem.group.getItemList()) {
                        selected = giftChecker.isSelected(cartItem);
                        if (!selected) {
                            break;
                        }
                    }

                    contentViewHolder.bindGroupItem(sectionItem.group, position, editable, selected);
                } else {
                    CartItem item = sectionItem.group.getItemList().get(sectionItem.index);
                    String promotionDescription = "";
                    // Only the last item of a promotion group shows a description, taken from that
                    // item's own promotion; in a group of 3 items, only index 2 gets it.
                    if (sectionItem.group.getPromotion() != null
                            && sectionItem.group.getItemList().size() == sectionItem.index + 1) {
                        promotionDescription = item.getPromotion().getDescription();
                    }
                    contentViewHolder.bindSingleItem(item, position,
                            sectionItem.group.getPromotion() != null,
                            promotionDescription,
                            editable,
                            giftChecker.isSelected(item));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

        // Stays null for any view type other than 0, 1 or 2, and buildItems produces only these
        // three.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.item_promotion_and_complete, parent, false);
                view.setBackgroundColor(context.getResources().getColor(R.color.cart_promotion_bg));
                PromotionViewHolder promotionViewHolder =
                        new PromotionViewHolder(view);
                // The click listener is set on the inflated view itself, which the returned holder
                // also wraps.
                promotionViewHolder.bindClickListener(promotionListener);

                holder = new PromotionViewHolder(view);
                break;
            case 1:
                View productView = LayoutInflater.from(context).inflate(R.layout.cart_commodity_list_item, parent, false);
                holder = new CartCommodityItemHolder(context, calculator, productView, itemListener);
                break;
            case 2:
                holder = new NoPromotionHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_cart_no_promotion, parent, false));
                break;
        }

        return holder;
    }
}
