package com.talnodex.birthday.view;

/**
 * The page that sends a birthday wish.
 */
public interface WishSendView {

    void showLoading();

    void hideLoading();

    void onSubmitSuccess();

    void onSubmitFailure();
}
