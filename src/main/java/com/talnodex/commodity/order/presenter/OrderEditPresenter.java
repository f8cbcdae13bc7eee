/*
 * Handles the editing and status actions of one order for an OrderEditView: adding a comment,
 * submitting edited items, and approving, rejecting, cancelling, warehouse-out and send
 * confirmations. The createMode flag picks which OrderApi implementation backs every call, and
 * also whether a discount is sent on submit. Each action shows loading, runs a request, then on
 * the main thread hides loading and either toasts a result and tells the view it is done, or
 * reports the error. The items sent on submit come from OrderCache, so the cache must hold the
 * edited orders before submitOrder runs.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.order.data.cache.OrderCache;
import com.talnodex.commodity.order.api2.OrderActionApi;
import com.talnodex.commodity.order.model.OrderApi;
import com.talnodex.commodity.order.api2.OrderUpdateApi;
import com.talnodex.commodity.order.view.OrderEditView;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.AlertDialogHelper;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEditPresenter extends BasePresenter<OrderEditView> {
    /**
     * OrderActionApi in create mode, OrderUpdateApi otherwise; all action methods below go through
     * this one object.
     */
    private OrderApi orderModel;
    /**
     * Read again in submitOrder: only when it is false is the cached discount amount sent.
     */
    private boolean createMode;

    public OrderEditPresenter(OrderEditView view, boolean createMode) {
        attach(view);
        if (createMode) {
            orderModel = new OrderActionApi();
        } else {
            orderModel = new OrderUpdateApi();
        }
        this.createMode = createMode;
    }

    /**
     * Posts the order id and comment text to the add-comment URL directly through the HTTP client
     * rather than through orderModel.
     */
    public void addComment(final Activity activity, String orderId, String comment) {
        getView().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        builder.put("content", (Object) comment);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getAddCommentUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                handleResult(result, url);
            }

            // Everything, including hideLoading, runs in one posted task, so the view is never
            // touched from the response thread.
            protected void handleResult(final RemoteResult<JsonElement> result, String url) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (result.isSuccess()) {
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tianjiachenggong));
                        // onFinished follows the toast only on success; a failed add leaves the
                        // screen open.
                        getView().onFinished();
                    } else {
                        OrderEditPresenter.this.showError(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    OrderEditPresenter.this.showError(activity, null);
                });
            }
        });
    }

    /**
     * Builds the item list from OrderCache and sends it with the order and warehouse ids; on
     * success the view is finished.
     */
    public void submitOrder(final Activity activity, String orderId, String warehouseId) {
        getView().showLoading();

        JSONArray items = new JSONArray();
        // The double cast is unchecked, so it relies on every cached element being a
        // CollapseOrderData; a different element type would fail inside the loop.
        List<CollapseOrderData> data = (List<CollapseOrderData>) (List) OrderCache.getInstance().getCollapseOrders();
        for (CollapseOrderData e : data) {
            List<ModifyOrderEntityFromNet.Commodity> commodities = e.getCommodityList();
            // Orders without a commodity list add nothing; if no order has one, an empty JSON
            // array is sent.
            if (commodities != null) {
                for (ModifyOrderEntityFromNet.Commodity commodity : commodities) {
                    // Each commodity becomes one object, for example {"modelId":…,
                    // "specialAmount":…, "comment":…}, in cache order.
                    JSONObject item = new JSONObject();
                    try {
                        item.put("modelId", commodity.getModelId());
                        item.put("specialAmount", commodity.getSpecialAmount());
                        item.put("comment", commodity.getComment());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    items.put(item);
                }
            }
        }

        // Stays null in create mode, so only edits send the cached discount amount.
        Double discountAmount = null;
        if (!createMode) {
            discountAmount = OrderCache.getInstance().getDiscountAmount();
        }
        orderModel.submitOrderWithModels(activity, orderId, warehouseId, items, discountAmount, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onFinished();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    OrderEditPresenter.this.showError(activity, errorMsg);
                });
            }
        });
    }

    /**
     * Calls approveOrder on the api with the comment; success toasts the R.string.tijiaochenggong
     * text and finishes the view.
     */
    public void saveOrder(final Activity activity, String orderId, String comment) {
        getView().showLoading();
        orderModel.approveOrder(activity, orderId, comment, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onFinished();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    OrderEditPresenter.this.showError(activity, errorMsg);
                });
            }
        });
    }

    /**
     * Calls rejectOrder; unlike saveOrder, a non-empty error message is shown in a dialog instead
     * of a toast.
     */
    public void cancelOrder(final Activity activity, String orderId, String comment) {
        getView().showLoading();
        orderModel.rejectOrder(activity, orderId, comment, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onFinished();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    // An empty message goes to showError, which swaps in net_error; any server
                    // text is shown in AlertDialogHelper so the user has to dismiss it.
                    if (TextUtils.isEmpty(errorMsg)) {
                        OrderEditPresenter.this.showError(activity, errorMsg);
                    } else {
                        AlertDialogHelper.show(activity, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Calls the api's cancelOrder; errors are always toasts, with net_error when the message is
     * empty.
     */
    public void reopenOrder(final Activity activity, String orderId, String comment) {
        getView().showLoading();
        orderModel.cancelOrder(activity, orderId, comment, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onFinished();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    OrderEditPresenter.this.showError(activity, errorMsg);
                });
            }
        });
    }

    /**
     * Calls confirmWarehouseOut; success calls onStatusChanged instead of onFinished, so the
     * screen stays open and can show the new status.
     */
    public void shipOrder(final Activity activity, String orderId, String comment) {
        getView().showLoading();
        orderModel.confirmWarehouseOut(activity, orderId, comment, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onStatusChanged();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (TextUtils.isEmpty(errorMsg)) {
                        OrderEditPresenter.this.showError(activity, errorMsg);
                    } else {
                        AlertDialogHelper.show(activity, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Calls confirmSend with the same success and error handling as shipOrder: onStatusChanged on
     * success, a toast for empty errors and a dialog for server text.
     */
    public void deliverOrder(final Activity activity, String orderId, String comment) {
        getView().showLoading();
        orderModel.confirmSend(activity, orderId, comment, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        OrderEditPresenter.this.showError(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onStatusChanged();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (TextUtils.isEmpty(errorMsg)) {
                        OrderEditPresenter.this.showError(activity, errorMsg);
                    } else {
                        AlertDialogHelper.show(activity, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Toasts synchronously on the calling thread, unlike the posting showError in other
     * presenters; every call in this class is made from inside a postToMainThread task.
     */
    private void showError(final Activity activity, final String message) {
        ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
    }
}
