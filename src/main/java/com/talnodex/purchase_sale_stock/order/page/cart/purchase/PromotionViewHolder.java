/*
 * Wraps a promotion row whose item view must be a PromotionConditionAndReachVIew, since each bind
 * method casts itemView to that type. It attaches the promotion click listener to that view and
 * the collapse listener to the CollapseView with id promotion_collapse_view inside it. It then
 * shows a PromotionTip with all three display options set to true.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.view.CollapseView;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionClickListener;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;

import cn.talnodex.promotion.PromotionTip;

public class PromotionViewHolder extends RecyclerView.ViewHolder {

    public PromotionViewHolder(View itemView) {
        super(itemView);
    }

    public void bindClickListener(PromotionClickListener promotionClickListener) {
        PromotionConditionAndReachVIew pv = (PromotionConditionAndReachVIew) this.itemView;
        pv.setPromotionClickListener(promotionClickListener);
    }

    public void bindCollapseListener(CollapseView.OnCollapseListener collapseCLickListener) {

        PromotionConditionAndReachVIew pv = (PromotionConditionAndReachVIew) this.itemView;

        // A missing view with this id causes a NullPointerException, and a view of another type
        // causes a ClassCastException.
        CollapseView collapseView = (CollapseView) this.itemView.findViewById(R.id.promotion_collapse_view);
        collapseView.setCollapseListener(collapseCLickListener);
    }

    public void bindPromotion(PromotionTip promotionTip) {
        PromotionConditionAndReachVIew pv = (PromotionConditionAndReachVIew)this.itemView;
        pv.setDisplayOptions(true,true,true);
        pv.setPromotion(promotionTip);
    }
}
