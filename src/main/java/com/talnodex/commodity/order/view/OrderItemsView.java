package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.GoodsItem;

import java.util.List;

/**
 * The view of OrderItemsPresenter: an order's comments.
 */
public interface OrderItemsView {
    void showLoading();

    void hideLoading();

    void showItems(List<GoodsItem> items);
}
