package com.talnodex.birthday.view;

import com.talnodex.birthday.model.WishItem;

import java.util.List;

/**
 * A page that shows the birthday wishes the user received.
 */
public interface WishBrowseView {

    void showLoading();

    void hideLoading();

    /**
     * append: a later page, added below the ones shown.
     */
    void showWishes(List<WishItem> wishes, boolean append);

    void showLoadFailure(boolean append);
}
