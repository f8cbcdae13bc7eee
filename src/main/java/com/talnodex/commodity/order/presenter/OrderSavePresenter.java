/*
 * Saves an order by posting its id to the order-save URL and reports the result to an
 * OrderSaveView. On a successful response it shows the save-success text through the same toast
 * helper used for errors, then posts onSaveSucceeded to the main thread. On a failed flag or a
 * transport failure it toasts the server desc or the network-error fallback. hideLoading runs
 * directly in the response handlers, not through postToMainThread.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.order.view.OrderSaveView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

public class OrderSavePresenter extends BasePresenter<OrderSaveView> {

    public OrderSavePresenter(OrderSaveView view) {
        attach(view);
    }

    /**
     * 保存修改
     */
    public void saveOrder(final Activity activity, String orderId) {
        getView().showLoading();
        // The request carries only orderId.
        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("orderId", orderId);
        RequestParams params = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getOrderSaveUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, String tag) {
                getView().hideLoading();
                if (result.isSuccess()) {
                    // showError is only a toast helper, so it also carries the success message.
                    showError(activity, StringResources.getString(R.string.save_success));
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onSaveSucceeded();
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                getView().hideLoading();
                // Null falls back to the network-error string in showError.
                showError(activity, null);
            }
        });
    }

    /**
     * Posts the toast to the main thread; empty text becomes the network-error string.
     */
    private void showError(final Activity activity, final String errorMsg) {
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(errorMsg) ? StringResources.getString(R.string.net_error) : errorMsg);
            }
        });
    }
}
