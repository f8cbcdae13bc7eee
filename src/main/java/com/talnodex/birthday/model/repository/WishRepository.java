/*
 * Source of the user's birthday wishes by page index, delivered through a DataCallback either as a
 * WishPage carrying the next cursor or as a plain list.
 */
package com.talnodex.birthday.model.repository;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.model.WishPage;

import java.util.List;

/**
 * The user's birthday wishes, page by page.
 */
public interface WishRepository {

    void fetchWishPage(int pageIndex, DataCallback<WishPage> callback);

    void fetchWishList(int pageIndex, DataCallback<List<WishItem>> callback);
}
