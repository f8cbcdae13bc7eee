/*
 * Loads the goods items of one order through OrderItemsApi and hands them to the view. The success
 * callback hides loading directly, then posts showItems to the main thread. A failure shows a
 * toast with the error desc, or the network-error string when the desc is empty.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.GoodsItem;
import com.talnodex.commodity.order.api2.OrderItemsApi;
import com.talnodex.commodity.order.view.OrderItemsView;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;

import java.util.List;
import java.util.TimerTask;

public class OrderItemsPresenter extends BasePresenter<OrderItemsView> {
    /**
     * Created in the constructor and reused for every load.
     */
    private final OrderItemsApi repository;

    public OrderItemsPresenter(OrderItemsView view) {
        attach(view);
        repository = new OrderItemsApi();
    }

    public void loadItems(final Activity activity, String orderId) {
        getView().showLoading();
        repository.fetchOrderItems(activity, orderId, new DataCallback<List<GoodsItem>>() {
            @Override
            public void onSuccess(final List<GoodsItem> listData) {
                // hideLoading is called on whatever thread the callback arrives on, before the
                // list is posted.
                getView().hideLoading();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showItems(listData);
                    }
                });
            }

            @Override
            public void onFailure(int errorType, final String errorDesc) {
                getView().hideLoading();
                // The error desc is passed through unchanged; showError swaps in the fallback text
                // when it is empty.
                OrderItemsPresenter.this.showError(activity, errorDesc);
            }
        });
    }

    private void showError(final Activity activity, final String errorMsg) {
        // The TimerTask is used here only as a Runnable and is never scheduled on a Timer.
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(errorMsg) ? StringResources.getString(R.string.net_error) : errorMsg);
            }
        });
    }
}
