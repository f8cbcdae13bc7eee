/*
 * Sends order-shipping requests for a delivery view and reports the outcome through toasts,
 * dialogs and view callbacks. Each public method shows progress and posts a form request through
 * the application's shared HTTP client. In both the success and failure handlers it moves to the
 * main thread before dismissing progress or touching the view. shipOrder, editDeliveryInfo and
 * submitOrder all end in onDeliverSuccess on success, while loadFreightInfo hands the freight data
 * to onFreightLoaded. Error text comes from the server's desc and falls back to a generic
 * network-error string when empty.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.DeliveryInfo;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.entity.FreightInfo;
import com.talnodex.commodity.order.view.DeliveryView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.MessageDialogBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单发货Presenter
 */

public class DeliveryInfoPresenter extends BasePresenter<DeliveryView> {

    /**
     * Attaches the view at construction, so getView() can be used from the first call on.
     */
    public DeliveryInfoPresenter(DeliveryView view) {
        attach(view);
    }

    /**
     * 发货
     *
     * @param activity 调用页面
     */
    public void shipOrder(Activity activity, DeliveryInfo deliveryInfo) {
        getView().showProgress();
        // The whole DeliveryInfo is serialized by Gson into a single "userStr" form field rather
        // than sent as separate keys.
        RequestParams requestParams = new RequestParams("userStr", new Gson().toJson(deliveryInfo));
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getShipOrderUrl(), requestParams, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    // Success needs both the server flag and non-null converted data. A successful
                    // flag with no data still takes the error branch and shows the server desc.
                    if (result.isSuccess() && result.getConvertedData() != null) {
                        showToast(activity, StringResources.getString(R.string.fahuochenggong));
                        getView().onDeliverSuccess();
                    } else {
                        showToast(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    // Passing null makes showToast fall back to the network-error string.
                    showToast(activity, null);
                });
            }
        });
    }

    /**
     * 编辑发货信息
     *
     * @param activity 调用页面
     */
    public void editDeliveryInfo(Activity activity, DeliveryInfo deliveryInfo) {
        getView().showProgress();
        // Same request shape as shipOrder; only the URL and the success text differ. The view gets
        // the same onDeliverSuccess callback, so it cannot tell the two apart.
        RequestParams requestParams = new RequestParams("userStr", new Gson().toJson(deliveryInfo));
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getEditDeliveryUrl(), requestParams, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    if (result.isSuccess() && result.getConvertedData() != null) {
                        showToast(activity, StringResources.getString(R.string.bianjichenggong));
                        getView().onDeliverSuccess();
                    } else {
                        showToast(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    showToast(activity, null);
                });
            }
        });
    }

    /**
     * 保存发货信息
     *
     * @param activity 调用页面
     */
    public void submitOrder(Activity activity, long orderId, DeliveryInfo deliveryInfo, List<DeliveryOrderInfo.OrderDetailItem> orderDetailItems,
                            long warehouseId) {
        getView().showProgress();
        final RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        // Nested values go in as a JSON object and array built from Gson output. If a conversion
        // throws, the error is only printed and the request is still sent with the keys put before
        // the failure, for example only warehouseId and orderId if deliveryInfo fails.
        try {
            requestParamBuilder.put("warehouseId", warehouseId);
            requestParamBuilder.put("orderId", orderId);
            requestParamBuilder.put("deliveryInfo", new JSONObject(new Gson().toJson(deliveryInfo)));
            requestParamBuilder.put("list", new JSONArray(new Gson().toJson(orderDetailItems)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getSubmitOrderUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    // Unlike ship and edit, only the server flag is checked here, so a response
                    // with no data still counts as success.
                    if (result.isSuccess()) {
                        showToast(activity, StringResources.getString(R.string.tijiaochenggong));
                        getView().onDeliverSuccess();
                    } else {
                        showToast(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    showToast(activity, null);
                });
            }
        });
    }

    /**
     * 获取运费信息
     */
    public void loadFreightInfo(String orderId, final boolean silent) {
        // Progress is shown even when silent is true; silent only suppresses the failure dialogs.
        getView().showProgress();
        final RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", orderId);
        RequestParams params = requestParamBuilder.build();
        // Posted without an Activity, unlike the other requests here, and the dialogs below use
        // the presenter's getActivity() rather than a passed-in one.
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getFreightInfoUrl(), params, new RemoteResultHandler<FreightInfo>() {
            @Override
            protected void onSuccess(final RemoteResult<FreightInfo> result, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    if (result.isSuccess()) {
                        // The converted data is passed as is and may be null. silent is forwarded
                        // so the view can tell a background refresh from a load the user started.
                        getView().onFreightLoaded(result.getConvertedData(), silent);
                    } else if (!silent) {//显示失败信息
                        showDialog(getActivity(), StringResources.getString(R.string.huoquyunfeixinxishibai_desc));
                    }
                });
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                postToMainThread(() -> {
                    getView().dismissProgress();
                    if (!silent) {
                        showDialog(getActivity(), StringResources.getString(R.string.huoquyunfeixinxishibai_desc));
                    }
                });
            }
        });
    }

    /**
     * Null or empty text is replaced by the network-error string, which is why the failure
     * handlers pass null.
     */
    private void showToast(Activity activity, String errorMsg) {
        ToastUtils.show(activity, TextUtils.isEmpty(errorMsg) ? StringResources.getString(R.string.net_error) : errorMsg);
    }

    /**
     * Informational dialog with one positive button and no click listener.
     */
    private void showDialog(Activity activity, String msg) {
        new MessageDialogBuilder(activity).setMessage(msg)
                .setPositiveButton(com.talnodex.api.R.string.zhidaole)
                .show();
    }
}
