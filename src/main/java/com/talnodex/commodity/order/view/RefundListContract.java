package com.talnodex.commodity.order.view;

import com.talnodex.common.page.data.custom.list.DataListContract;

/**
 * The refunds of an order: RefundListPresenter and its view.
 */
public interface RefundListContract {
    interface View {
        void showTitle(String title);
    }

    interface Presenter {
        void setTitle();

        void bindList(DataListContract.View2 view2);

        void refresh();
    }
}
