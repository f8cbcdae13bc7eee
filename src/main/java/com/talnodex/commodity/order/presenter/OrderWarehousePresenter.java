/*
 * Asks the server for the stock-out info of an order in a chosen warehouse and tells the view when
 * it arrives. The response is typed as a list of DeliveryOrderInfo.OutInfo, but the view gets only
 * the no-argument onWarehouseLoaded callback, so the list is not passed on. Errors go to a toast
 * run through the activity's runOnUiThread, so the Activity passed in must be non-null.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.view.WarehouseOrderView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.TimerTask;

public class OrderWarehousePresenter extends BasePresenter<WarehouseOrderView> {

    public OrderWarehousePresenter(WarehouseOrderView view) {
        attach(view);
    }

    /**
     * 获取选择仓库信息
     */
    public void loadWarehouseInfo(final Activity activity, String orderId, String warehouseId) {
        getView().showLoading();
        final RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        requestParamBuilder.put("orderId", orderId);
        // warehouseId is sent as a String here, while DeliveryInfoPresenter.submitOrder sends it
        // as a long.
        requestParamBuilder.put("warehouseId", warehouseId);
        RequestParams params = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getWarehouseInfoUrl(), params, new RemoteResultHandler<List<DeliveryOrderInfo.OutInfo>>() {
            @Override
            protected void onSuccess(final RemoteResult<List<DeliveryOrderInfo.OutInfo>> result, String tag) {
                // hideProgress is called before the result is checked, so the indicator closes on
                // both branches.
                getView().hideProgress();
                if (result.isSuccess()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only success is signalled; result.getConvertedData() is never read.
                            getView().onWarehouseLoaded();
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String tag) {
                getView().hideProgress();
                showError(activity, null);
            }
        });
    }

    private void showError(final Activity activity, final String errorMsg) {
        // Unlike the other presenters, this goes through Activity.runOnUiThread, which runs at
        // once when already on the UI thread and otherwise queues the task.
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(errorMsg) ? StringResources.getString(R.string.net_error) : errorMsg);
            }
        });
    }
}
