/*
 * Show and hide notifications, extended by LoadingView.
 */
package com.talnodex.api.h5.buildin.loading;

public interface LoadingListener {
    void onShow();

    void onHide();
}
