/*
 * Shared base for the sectioned cart list adapters. It keeps the cart calculator, the item
 * listener, the gift selection checker and an editable flag for subclasses to read when binding
 * rows. It passes the item layout, the section-header layout and the initial data up to
 * BaseSectionQuickAdapter.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;

import java.util.List;

/**
 * 购物车的适配器基类
 * 购物车中不同视图模式的适配器的基类
 *
 */

public abstract class BaseCartAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends BaseSectionQuickAdapter<T, K> {

    protected CartCalculator calculator;

    protected final PurchaseCartListener itemListener;
    protected final GiftSelectionChecker giftChecker;
    protected boolean editable = false;

    public BaseCartAdapter(CartCalculator calculator,
                           boolean editable,                           PurchaseCartListener l,
                           GiftSelectionChecker checker,
                           int layoutResId,
                           int section_head_view,
                           List<T> data) {
        super(layoutResId, section_head_view, data);
        this.calculator = calculator;
        this.editable = editable;
        itemListener = l;
        giftChecker = checker;
    }

    /**
     * Only stores the flag, so rows pick up the new value the next time they are bound.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
