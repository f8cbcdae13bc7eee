/*
 * Loads wishes for one of two screens, chosen by the type string given at construction.
 * TYPE_WISHES_EDIT pages through WishPage results that carry a next cursor, while
 * TYPE_WISHES_BROWSE fetches a plain list. Both go through RoutingWishRepository, and every
 * callback is posted to the UI thread before it touches the view. The page > 1 flag tells the view
 * whether the result follows an earlier page.
 */
package com.talnodex.birthday.presenter;

import android.text.TextUtils;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.model.WishPage;
import com.talnodex.birthday.model.repository.RoutingWishRepository;
import com.talnodex.birthday.view.WishBrowseView;
import com.talnodex.birthday.view.WishEditView;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.log.Logger;

import java.util.List;

public class BirthdayWishesPresenter extends BasePresenter<WishBrowseView> {

    private final String tag = "BirthdayWishesPresenter";
    private RoutingWishRepository repository;
    /**
     * The type is fixed for the presenter's lifetime; a value matching neither constant makes
     * loadPage do nothing.
     */
    private final String type;

    public BirthdayWishesPresenter(String type) {
        repository = RoutingWishRepository.create();
        this.type = type;
    }

    public void loadPage(final int page) {

        if (TextUtils.equals("TYPE_WISHES_EDIT", type)) {
            // In edit mode only the first page shows the loading indicator, so loading further
            // pages does not block the list already shown.
            if (page == 1) {
                getView().showLoading();
            }

            repository.fetchWishPage(page, new DataCallback<WishPage>() {
                @Override
                public void onSuccess(final WishPage wishPage) {
                    // Callbacks can arrive from the HTTP handler or directly from the cache
                    // lookup, so view updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            List<WishItem> wishes = wishPage == null ? null : wishPage.getItems();
                            // A null page yields a null list and an empty cursor, and the view is
                            // cast to WishEditView, so in edit mode the attached view must
                            // implement it.
                            String next = wishPage == null ? "" : wishPage.getNextCursor();
                            ((WishEditView) getView()).showWishes(wishes, next, page > 1);
                        }
                    });
                }

                @Override
                public void onFailure(final int code, final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            Logger.i(tag, code + " | " + message);
                            // Passing page > 1 lets the view tell a failed first load from a
                            // failed "load more".
                            getView().showLoadFailure(page > 1);
                        }
                    });
                }
            });

        } else if (TextUtils.equals("TYPE_WISHES_BROWSE", type)){
            // Unlike edit mode, browse mode shows the loading indicator for every page.
            getView().showLoading();
            repository.fetchWishList(page, new DataCallback<List<WishItem>>() {
                @Override
                public void onSuccess(final List<WishItem> wishItemList) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            getView().showWishes(wishItemList, page > 1);
                        }
                    });
                }

                @Override
                public void onFailure(final int code, final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i(tag, code + " | " + message);
                            getView().hideLoading();
                            getView().showLoadFailure(page > 1);
                        }
                    });
                }
            });
        }
    }

}
