package com.talnodex.commodity.order.view;

/**
 * The view of OrderEditPresenter.
 */
public interface OrderEditView {
    void showLoading();

    void hideLoading();

    /**
     * The action is done and the screen may close.
     */
    void onFinished();

    /**
     * The order moved to another status (warehouse-out or delivery confirmed).
     */
    void onStatusChanged();
}
