/*
 * Drives the in/out operation screen: loadRecords fetches a record list for the screen's function
 * type, and submitRecord posts a trimmed copy of an order. Both go through the app's shared HTTP
 * client. inOutType, fixed at construction, picks both the funType sent and the submit URL. Each
 * request shows progress first, and every response path moves to the main thread with
 * postToMainThread, hides progress, then reports data, success or an error to the view.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.OutStorageItem;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.OutStorageOrder;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.contract.InOutContract;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationPresenter extends BasePresenter<InOutContract.OperationView> {
    /**
     * A value of 1 selects funType 30 and getInSubmitUrl; any other value selects funType 32 and
     * getOutSubmitUrl.
     */
    int inOutType;

    public OperationPresenter(InOutContract.OperationView view, int inOutType) {
        attach(view);
        this.inOutType = inOutType;
    }

    public void loadRecords() {
        getView().showProgress();
        JSONObject object = new JSONObject();
        try {
            int type = 1 == inOutType ? 30 : 32;

            object.put("funType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("userStr", object.toString());
        String url = AppConfig.getFunTypeRecordListUrl();
        SOSApplication.getInstance().getHttpClient().post(url, params, new RemoteResultHandler() {
            @Override
            protected void onSuccess(Object result, String response) {
                // The handler is untyped; pass the result on as a RemoteResult
                onResult((RemoteResult) result, response);
            }

            // Not an override but a typed helper that the cast above calls. getConvertedData is
            // read on the callback thread, and the Runnable captures the effectively final result
            // and data.
            protected void onResult(RemoteResult<String> result, String response) {
                String data = result.getConvertedData();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideProgress();
                        // Result code 0 means success, and the converted string goes to showData
                        // unchanged. Any other code shows the server's desc.
                        if(result.getResultCode() == 0){
                            getView().showData(data);
                        } else {
                            getView().showError(result.getDesc());
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int code, boolean isProtocolError, final String desc) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideProgress();
                        // Transport failures fall back to the generic network message when desc is
                        // null or empty.
                        getView().showError(TextUtils.isEmpty(desc) ? StringResources.getString(R.string.wangluoyichang_qingjianchawangluo) : desc);
                    }
                });
            }
        });
    }

    public void submitRecord(OutStorageOrder order) {
        getView().showProgress();
        List<OutStorageItem> list = new ArrayList<>();
        // order.getCommodities() must be non-null. Rows with modelId 0 are dropped, and the rest
        // are copied with only model, quantity, exchange rate, unit and remark. For example,
        // modelIds 5, 0, 7 give a two-item list. If every row has modelId 0, an empty list is
        // still submitted.
        for(OutStorageItem item : order.getCommodities()){
            if(item.getModelId() == 0) {
                continue;
            }
            list.add(new OutStorageItem(item.getModelId(), item.getNum(), item.getExchangeRate(), item.getUnitId(), item.getRemark()));
        }
        // A new order with the same header fields is built so that Gson serializes only the
        // filtered, trimmed items into userStr.
        OutStorageOrder newOrder = new OutStorageOrder(order.getWarehouseId(), order.getStorageOn(), order.getSerialNum(), order.getType(), order.getManagerCode(), order.getRemark(), list);
        Gson gson = new Gson();
        RequestParams params = new RequestParams();
        params.put("userStr", gson.toJson(newOrder));
        String url = 1 == inOutType ? AppConfig.getInSubmitUrl() : AppConfig.getOutSubmitUrl();
        SOSApplication.getInstance().getHttpClient().post(url, params, new RemoteResultHandler() {
            @Override
            protected void onSuccess(Object result, String response) {
                // The handler is untyped; pass the result on as a RemoteResult
                onResult((RemoteResult) result, response);
            }

            protected void onResult(RemoteResult<String> result, String response) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideProgress();
                        // Success carries no data; the view only gets showSuccess.
                        if(result.getResultCode() == 0){
                            getView().showSuccess();
                        } else {
                            getView().showError(result.getDesc());
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int code, boolean isProtocolError, final String desc) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideProgress();
                        getView().showError(TextUtils.isEmpty(desc) ? StringResources.getString(R.string.wangluoyichang_qingjianchawangluo) : desc);
                    }
                });
            }
        });

    }
}
