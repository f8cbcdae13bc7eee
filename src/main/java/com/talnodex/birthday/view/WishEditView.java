package com.talnodex.birthday.view;

import com.talnodex.birthday.model.WishItem;

import java.util.List;

/**
 * A page that shows wish pages to choose from, loaded by cursor.
 */
public interface WishEditView extends WishBrowseView {

    void showWishes(List<WishItem> wishes, String nextCursor, boolean append);
}
