/*
 * Loads the detail of one refund and shows it in an OrderView. The refund id is posted to the
 * refund-detail URL, and a successful, non-empty summary is flagged as refund records before the
 * view displays it. Every failure, including a success flag without data, ends in a toast through
 * showError.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CustomerPaymentSummary;
import com.talnodex.commodity.order.view.OrderView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

public class RefundPresenter extends BasePresenter<OrderView> {
    public RefundPresenter(OrderView view) {
        attach(view);
    }

    public void loadRefundDetail(final Activity activity, long refundId) {
        getView().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The refund id is sent under the "orderId" key.
        builder.put("orderId", Long.valueOf(refundId));
        builder.put("pageNo", Integer.valueOf(1));
        // One request asks for page 1 with up to 500 entries; anything beyond that is not fetched.
        builder.put("pageSize", Integer.valueOf(500));
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getRefundDetailUrl(), params, new RemoteResultHandler<CustomerPaymentSummary>() {
            @Override
            protected void onSuccess(RemoteResult<CustomerPaymentSummary> result, String url) {
                handleResult(result, url);
            }

            protected void handleResult(final RemoteResult<CustomerPaymentSummary> result, String url) {
                // hideLoading is called directly on the response callback's thread, not through
                // postToMainThread.
                getView().hideLoading();
                CustomerPaymentSummary summary = result.getConvertedData();
                // Both checks must pass; a successful result whose data converts to null falls
                // through to the net_error toast.
                if (result.isSuccess() && summary != null) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set just before the view reads the summary, which the
                            // view gets through a fresh getConvertedData call.
                            summary.setRefundRecords(true);
                            getView().showRefundInfo(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, null);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                getView().hideLoading();
                // The raw response text is used as the message; if it is empty, showError shows
                // net_error instead.
                showError(activity, responseString);
            }
        });
    }

    /**
     * Posts the toast to the main thread so the response callbacks can call it from any thread; an
     * empty or null message becomes the net_error string.
     */
    private void showError(final Activity activity, final String message) {
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
            }
        });
    }
}
