package com.talnodex.deprecated._customernew.view;

import com.talnodex.deprecated._customernew.entity.CustomerEntity;

/**
 * View of the customer follow record, driven by CustomerFollowPresenter.
 */
public interface CustomerFollowView {

    void showLoading();

    void showFollowRecord(CustomerEntity entity);

    /**
     * Called when loading the follow record has ended, with or without a result.
     */
    void onFinish();

    void showError(String message);

    /**
     * Called when the server answers result code -2.
     */
    void onSessionExpired();
}
