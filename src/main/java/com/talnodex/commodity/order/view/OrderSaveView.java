package com.talnodex.commodity.order.view;

/**
 * The view of OrderSavePresenter.
 */
public interface OrderSaveView {
    void showLoading();

    void hideLoading();

    void onSaveSucceeded();
}
