/*
 * Lets a screen be told to show and hide a loading indicator.
 */
package com.talnodex.lib.common.view;

public interface LoadingView {
    void showLoading();

    void hideLoading();
}
