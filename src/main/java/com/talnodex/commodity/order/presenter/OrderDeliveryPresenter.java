/*
 * Drives a delivery screen: it loads an order's delivery info, deletes a warehouse-out record and
 * shows logistics for one delivery record, reporting each result to the attached DeliverGoodsView.
 * Each action first shows the view's progress, then waits for a callback and hands view work to
 * the main thread through postToMainThread. Error paths in this class go through showError, which
 * dismisses the progress and toasts the given message, or the net_error string when that message
 * is empty. Logistics results are stored on the record itself, so asking again for the same record
 * skips the network.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.api2.OrderDeliveryApi;
import com.talnodex.commodity.order.view.DeliverGoodsView;
import com.talnodex.commodity.order.entity.LogisticsPackage;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.TimerTask;

public class OrderDeliveryPresenter extends BasePresenter<DeliverGoodsView> {
    /**
     * Created once in the constructor and used for both the delivery-info and package-info
     * requests.
     */
    private final OrderDeliveryApi orderModel;

    public OrderDeliveryPresenter(DeliverGoodsView view) {
        attach(view);
        orderModel = new OrderDeliveryApi();
    }

    /**
     * Public entry point that simply delegates to fetchOrder.
     */
    public void loadOrder(Activity activity, String orderId) {
        fetchOrder(activity, orderId);
    }

    private void fetchOrder(Activity activity, String orderId) {
        // showLoading runs on the caller's thread. Every later path clears it from the main
        // thread.
        getView().showProgress();

        orderModel.fetchDeliveryInfo(activity, orderId, new DataCallback<DeliveryOrderInfo>() {
            @Override
            public void onSuccess(final DeliveryOrderInfo info) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null result reaches the view. A null one is reported through
                        // showError, which clears the loading state.
                        if (info != null) {
                            // This is a second post from inside an already posted task, so the
                            // view update runs one main-thread turn later; dismissProgress and
                            // showOrderDetail always run together in that inner task.
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().dismissProgress();
                                    getView().showOrderDetail(info);
                                }
                            });
                        } else {
                            // Passing null makes showError fall back to the net_error string, so a
                            // missing body looks to the user like a network failure.
                            OrderDeliveryPresenter.this.showError(activity, null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                OrderDeliveryPresenter.this.showError(activity, errorMsg);
            }
        });
    }

    /**
     * Posts the id as a Long to the delete-warehouse-out URL; on success the view is told to
     * refreshData so the deleted record leaves the list.
     */
    public void deleteWarehouseOut(final Activity activity, final long warehouseOutId) {
        getView().showProgress();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("warehouseOutId", Long.valueOf(warehouseOutId));

        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getDeleteWarehouseOutUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                handleResult(result, url);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String url) {
                if (result.isSuccess()) {
                    // showError carries the text of R.string.shanchuchenggong here; it already
                    // dismisses the progress, so the dismissProgress posted below is a second
                    // call.
                    showError(activity, StringResources.getString(R.string.shanchuchenggong));

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().dismissProgress();
                            getView().refreshData();
                        }
                    });
                } else {
                    // A server-side rejection shows the result's desc; if that is empty the toast
                    // falls back to net_error.
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                showError(activity, null);
            }
        });
    }

    /**
     * Callable from any thread, since the TimerTask is only used as a Runnable for
     * postToMainThread; the isViewAttached check drops both the dismiss and the toast when the
     * view went away before the task ran.
     */
    private void showError(final Activity activity, final String message) {
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
                }
            }
        });
    }

    public void loadLogistics(final DeliveryOrderInfo.DeliverRecord record) {
        // A package kept from an earlier call is shown at once, with no progress and no request.
        if (record.getPackageInfo() != null) {
            getView().showLogistics(record.getPackageInfo());
        } else {
            getView().showProgress();
            final String expressCode = record.getDeliveryInfo().getExpressEntCode();
            final String expressNO = record.getDeliveryInfo().getExpressNo();

            // fetchPackageInfo is started from a cached-pool worker thread, so its callbacks may
            // arrive off the main thread; that is why the result is posted below.
            ThreadPools.getCachedPool().execute(() -> {
                orderModel.fetchPackageInfo(expressNO, expressCode, new DataCallback<List<LogisticsPackage>>() {
                    @Override
                    public void onSuccess(final List<LogisticsPackage> packageList) {
                        // A null or empty list is reported as a toast with the
                        // R.string.zanwuwuliuxinxin text, which also clears the progress.
                        if (CollectionUtils.isEmpty(packageList)) {
                            OrderDeliveryPresenter.this.showError(getActivity(), StringResources.getString(R.string.zanwuwuliuxinxin));
                        } else {
                            postToMainThread(() -> {
                                if (isViewAttached()) {
                                    getView().dismissProgress();
                                    // Only the first package is kept; storing it on the record
                                    // makes the next loadLogistics for the same record take the
                                    // cached branch above.
                                    record.setPackageInfo(packageList.get(0));
                                    getView().showLogistics(packageList.get(0));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        OrderDeliveryPresenter.this.showError(getActivity(), errorMsg);
                    }
                });
            });
        }
    }
}
