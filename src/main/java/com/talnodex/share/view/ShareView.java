/*
 * Screen callbacks SharePresenter uses for progress, messages, errors, closing.
 */
package com.talnodex.share.view;

public interface ShareView {
    void showProgress();

    void showMessage(String message);

    void hideProgress();

    void showError(String message);

    void close();
}
