/*
 * Loads a customer payment summary for one order and lets the user confirm a receipt from the same
 * OrderInfoView. Both actions run a network call and then switch to the main thread through
 * postToMainThread to hide loading and update the view. After a confirmed receipt the view gets
 * onStatusChanged, which is its cue to reload; loadOrder's needLoading flag lets such a reload run
 * without the loading indicator. Errors show as toasts through showError, falling back to the
 * net_error string when the message is empty.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CustomerPaymentSummary;
import com.talnodex.commodity.order.api2.OrderPageApi;
import com.talnodex.commodity.order.view.OrderInfoView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

public class OrderInfoPresenter extends BasePresenter<OrderInfoView> {
    private final OrderPageApi orderModel;

    public OrderInfoPresenter(OrderInfoView view) {
        attach(view);
        orderModel = new OrderPageApi();
    }

    /**
     * With needLoading false no indicator is shown, yet hideLoading is still called on both
     * outcomes, so the view must tolerate hiding when nothing is showing.
     */
    public void loadOrder(Activity activity, String orderId, boolean needLoading) {
        if (needLoading) {
            getView().showLoading();
        }

        orderModel.fetchOrderPage(activity, orderId, new DataCallback<CustomerPaymentSummary>() {
            @Override
            public void onSuccess(final CustomerPaymentSummary summary) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        // The summary is passed on as it came from fetchOrderPage.
                        getView().showSummary(summary);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    OrderInfoPresenter.this.showError(activity, errorMsg);
                });
            }
        });
    }

    /**
     * Posts the receipt id as "id" to the confirm-receipt URL; success toasts the
     * R.string.querenshoukuanchenggong text and calls onStatusChanged.
     */
    public void confirmReceipt(final Activity activity, String receiptId) {
        getView().showLoading();

        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("id", (Object) receiptId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getConfirmReceiptUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                handleResult(result, url);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String url) {
                // hideLoading is posted on its own before the outcome is checked, so both branches
                // below get it without repeating it.
                postToMainThread(() -> {
                    getView().hideLoading();
                });

                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(activity, StringResources.getString(R.string.querenshoukuanchenggong));

                            getView().onStatusChanged();
                        }
                    });
                } else {
                    // The server's desc is toasted; when it is empty the net_error text is shown.
                    postToMainThread(() -> {
                        showError(activity, result.getDesc());
                    });
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    showError(activity, null);
                });
            }
        });
    }

    /**
     * Toasts on the calling thread; each call in this class runs inside a postToMainThread task.
     */
    private void showError(final Activity activity, final String message) {
        ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
    }
}
