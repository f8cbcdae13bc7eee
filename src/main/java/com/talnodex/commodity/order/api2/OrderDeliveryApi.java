/*
 * Fetches delivery data for an order. fetchDeliveryInfo posts the order id and checks the cached
 * order config: when logistics is enabled, it filters the delivery records with a predicate on
 * non-empty expressNo and expressEntCode before passing the result on. fetchPackageInfo queries
 * package details for the given package serials and types through the app's sync client. It adds
 * the current user's codes and hands the outcome to RequestHelper.deliver.
 */
package com.talnodex.commodity.order.api2;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.entity.LogisticsPackage;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class OrderDeliveryApi {

    public void fetchDeliveryInfo(Activity activity, String orderId, DataCallback<DeliveryOrderInfo> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.deliveryInfoUrl(), params, new RemoteResultHandler<DeliveryOrderInfo>() {

            @Override
            protected void onFailure(int statusCode, boolean isSuccess, String errorMsg) {
                callback.onFailure(statusCode, null);
            }

            @Override
            protected void onSuccess(RemoteResult<DeliveryOrderInfo> result, String extraData) {
                handleResult(result, extraData);
            }

            /**
             * 正常返回data
             */
            protected void handleResult(RemoteResult<DeliveryOrderInfo> result, String extraData) {
                // A successful reply without data is a failure, which keeps getDeliveryList from
                // being called on null.
                if (!result.isSuccess() || null == result.getConvertedData()) {
                    callback.onFailure(result.getResultCode(), result.getDesc());
                    return;
                }

                // dataList is taken from the converted result, the same object later passed to
                // onSuccess.
                List<DeliveryOrderInfo.DeliverRecord> dataList = result.getConvertedData().getDeliveryList();
                // The config comes from ConfigCache, so the filter follows whatever config was
                // last cached, not one fetched by this call.
                if (ConfigCache.loadOrderConfig().isEnableLogistics()) {
                    // The lambda's second argument is one delivery record. It returns true only
                    // when that record has a DeliveryInfo with both expressNo and expressEntCode
                    // non-empty. For example, expressNo "A1" with an empty expressEntCode gives
                    // false, and so does a missing DeliveryInfo.
                    CollectionUtils.filter(dataList, (integer, deliveryList) -> {
                        boolean isValid = false;  // 物流单号 + 物流公司 参数完整即可访问
                        DeliveryOrderInfo.DeliveryInfo deliveryInfo = deliveryList.getDeliveryInfo();
                        if (null != deliveryInfo) {
                            String expressNo = deliveryInfo.getExpressNo();
                            String expressEntCode = deliveryInfo.getExpressEntCode();
                            isValid = !TextUtils.isEmpty(expressNo) && !TextUtils.isEmpty(expressEntCode);
                        }
                        return isValid;
                    });
                }

                callback.onSuccess(result.getConvertedData());
            }
        });
    }

    /**
     * Takes no Activity. packageSns and packageTypes are sent as the caller's strings unchanged,
     * so any joining of several values is up to the caller.
     */
    public void fetchPackageInfo(String packageSns, String packageTypes, DataCallback<List<LogisticsPackage>> callback) {
        RequestParams params = new RequestParams();
        params.add("packageSns", packageSns);
        params.add("packageTypes", packageTypes);
        // The current user's entCode and empCode are added, the latter under rcmUserCode.
        params.add("entCode", UserInfo.getUserInfo().getEntCode());
        params.add("rcmUserCode", UserInfo.getUserInfo().getEmpCode());

        // The TypeToken tells the client to convert the reply into a List of LogisticsPackage.
        // RequestHelper.deliver then forwards the outcome to the callback.
        RequestHelper.deliver(SOSApplication.getInstance().getSyncHttpClient().request("http://logistics.example/collie-logistics/batchQueryPackageInfo", params, new TypeToken<List<LogisticsPackage>>() {
        }), callback);
    }
}
