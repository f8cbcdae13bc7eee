/*
 * Fetches the list of sale receipts and passes it to an OrderView through showItems. Each call
 * makes one POST to the receipt list address, showing the loading state first and hiding it on
 * every outcome. The list and all toasts are delivered through postToMainThread.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.SaleReceiptPage;
import com.talnodex.commodity.order.view.OrderView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.TimerTask;

public class ReceiptListPresenter extends BasePresenter<OrderView> {

    public ReceiptListPresenter(OrderView v) {
        attach(v);
    }

    public void loadReceiptList(final Activity activity) {
        getView2().showLoading();
        RequestParamBuilder paramBuilder = RequestParamBuilder.create();
        // The request always asks for page 1 with a page size of 1000; no later page is ever
        // requested.
        paramBuilder.put("pageNo", 1);
        paramBuilder.put("pageSize", 1000);
        RequestParams params = paramBuilder.build();

        SOSApplication.getInstance().getHttpClient().post(activity,
                AppConfig.getReceiptListUrl(),
                params,
                new RemoteResultHandler<List<SaleReceiptPage.SaleReceipt>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<SaleReceiptPage.SaleReceipt>> o, String rawData) {
                        handleResult(o, rawData);
                    }

                    // handleResult is a local helper, not an override; only onSuccess reaches it.
                    protected void handleResult(final RemoteResult<List<SaleReceiptPage.SaleReceipt>> result, String rawData) {
                        // hideLoading is called on the callback thread, before the outcome is
                        // checked.
                        getView2().hideLoading();
                        // A result counts only when it is marked successful and carries a list; an
                        // empty list is still passed to showItems.
                        if (result.isSuccess() && result.getConvertedData() != null) {
                            final List<SaleReceiptPage.SaleReceipt> saleReceiptList = result.getConvertedData();
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView2().showItems(saleReceiptList);
                                }
                            });

                        } else {
                            // An unsuccessful result shows its description, or the net_error text
                            // when the description is null or empty.
                            showToast(activity,
                                    result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectFail, String errorMsg) {
                        getView2().hideLoading();
                        // Transport failures ignore statusCode and errorMsg and show the generic
                        // network error text.
                        showToast(activity, null);
                    }
                });
    }

    //toast提示
    private void showToast(final Activity activity, final String msg) {
        // A null or empty msg is replaced by the net_error string before the toast is shown.
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showToast(activity,
                        TextUtils.isEmpty(msg) ?
                                StringResources.getString(R.string.net_error) :
                                msg);
            }
        });
    }
}
