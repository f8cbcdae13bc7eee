/*
 * Loads the order records for one order and hands them to an OperationLogView. loadDeliveries
 * shows the loading state and asks OrderRecordApi for the records. On either outcome it hides the
 * loading state again, while the list itself and any toast are posted to the main thread.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.OrderRecord;
import com.talnodex.commodity.order.api2.OrderRecordApi;
import com.talnodex.commodity.order.view.OperationLogView;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;

import java.util.List;
import java.util.TimerTask;

public class DeliveryListPresenter extends BasePresenter<OperationLogView> {

    private final OrderRecordApi repository;

    public DeliveryListPresenter(OperationLogView v) {
        attach(v);
        repository = new OrderRecordApi();
    }

    public void loadDeliveries(final Activity activity, long orderId) {
        getView2().showLoading();
        repository.fetchOrderRecords(activity, orderId, new DataCallback<List<OrderRecord>>() {
            @Override
            public void onSuccess(final List<OrderRecord> list) {
                // hideLoading runs on the callback's thread, while showLogs is posted to the main
                // thread.
                getView2().hideLoading();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView2().showLogs(list);
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                getView2().hideLoading();
                // Passing null makes showToast fall back to the generic network error text, so the
                // callback's error code and message are never shown.
                showToast(activity, null);
            }
        });
    }

    //toast提示
    private void showToast(final Activity activity, final String msg) {
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                // Any null or empty message is replaced by the net_error string.
                ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? StringResources.getString(R.string.net_error) : msg);
            }
        });
    }

}
