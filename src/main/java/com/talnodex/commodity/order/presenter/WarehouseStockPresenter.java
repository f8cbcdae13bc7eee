/*
 * Presenter behind an outbound-order view. It loads a customer's warehouses over HTTP and keeps
 * only those the permission manager lists. It loads an order's detail items for one warehouse,
 * adjusting each item's amount from its stored and pre amounts. It submits the outbound list as
 * JSON and reads the local warehouse configuration with RxJava off the main thread. Each request
 * shows loading first and hides it on every result path, with errors becoming toasts through
 * showMessage. The flags useStorageAmount (fixed at construction) and fillStorage (setter) are
 * read only in adjustAmounts, so setFillStorage must be called before loadOrderItems for the next
 * load to use it.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.entity.DeliveryOrderInfo.DeliverRecord;
import com.talnodex.commodity.entity.DeliveryOrderInfo.OrderDetailItem;
import com.talnodex.commodity.entity.DeliveryOrderInfo.OutInfo;
import com.talnodex.commodity.entity.DeliveryOrderInfo.StockAmount;
import com.talnodex.commodity.order.view.OutboundView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.Warehouse;
import com.talnodex.purchase_sale_stock.warehouse_manage.manager.WarehousePermissionManager;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseRepository;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.datasource.LocalWarehouseDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local.LocalWarehouseSource;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WarehouseStockPresenter extends BasePresenter<OutboundView> {


    /**
     * When false, adjustAmounts copies the pre amount into every item that has both storage and
     * pre, ignoring stock.
     */
    private boolean useStorageAmount;
    /**
     * Read only when useStorageAmount is true; true means the pre amount is used without capping
     * it at the stored amount.
     */
    private boolean fillStorage;
    private WarehouseRepository warehouseRepository;

    public WarehouseStockPresenter(OutboundView view, boolean useStorageAmount) {
        // The repository is built from local data sources and is used only by loadWarehouses.
        warehouseRepository = WarehouseRepository.getInstance(new LocalWarehouseSource(), new LocalWarehouseDataSource());
        attach(view);
        this.useStorageAmount = useStorageAmount;
    }

    public void setFillStorage(boolean fillStorage) {
        this.fillStorage = fillStorage;
    }

    /**
     * Posts customerCode to the customer-warehouse URL and hands the view a DeliveryOrderInfo
     * whose list holds only permitted warehouses.
     */
    public void loadWarehousesByCustomer(final Activity activity, String customerCode) {

        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("customerCode", (Object) customerCode);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getCustomerWarehouseListUrl(), params, new RemoteResultHandler<DeliveryOrderInfo>() {
            @Override
            protected void onSuccess(RemoteResult<DeliveryOrderInfo> o, String message) {
                handleResult(o, message);
            }

            protected void handleResult(RemoteResult<DeliveryOrderInfo> result, String message) {

                getView2().hideLoading();

                // Both a success flag and non-null converted data are required; otherwise the
                // server's desc is shown, or the network-error string if it is empty.
                if (result.isSuccess() && result.getConvertedData() != null) {

                    List<OutInfo> warehouseList = result.getConvertedData().getList();

                    final List<Warehouse> allWarehouseList = WarehousePermissionManager.getInstance().getWarehouses();
                    // Filtering runs only on a non-empty list; each OutInfo is kept when its
                    // warehouseId equals some permitted warehouse id, e.g. ids 1, 2, 3 against
                    // permitted 2, 3 leaves 2 and 3, and an empty permitted list leaves nothing.
                    if (!CollectionUtils.isEmpty(warehouseList)) {
                        // keep only the warehouses the user may access
                        List<OutInfo> validWarehouseList = CollectionUtils.filter(warehouseList,
                                (position, item) -> {
                                    long warehouseId = item.getWarehouseId();
                                    for (Warehouse warehouse : allWarehouseList) {
                                        if (warehouse.getId() == warehouseId) {
                                            return true;
                                        }
                                    }

                                    return false;
                                });
                        // The filtered list is written back into the same result object, so the
                        // later showWarehouses call receives it.
                        result.getConvertedData().setList(validWarehouseList);
                    }

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().showWarehouses(result.getConvertedData());
                        }
                    });
                } else {
                    //fail
                    showMessage(activity, result.getDesc());
                }
            }

            // A transport failure passes null, which showMessage turns into the network-error
            // string.
            @Override
            protected void onFailure(int statusCode, boolean network, String msg) {

                getView2().hideLoading();
                //fail
                showMessage(activity, null);
            }
        });
    }

    /**
     * Posts orderId and warehouseId and shows the returned DeliverRecord once each item's amount
     * has been adjusted.
     */
    public void loadOrderItems(final Activity activity, String orderId, long warehouseId) {

        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderId);
        builder.put("warehouseId", Long.valueOf(warehouseId));
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getOutboundOrderDetailUrl(), params, new RemoteResultHandler<DeliverRecord>() {
            @Override
            protected void onSuccess(RemoteResult<DeliverRecord> o, String message) {
                handleResult(o, message);
            }

            protected void handleResult(RemoteResult<DeliverRecord> result, String message) {

                getView2().hideLoading();

                final DeliverRecord deliverRecord = result.getConvertedData();


                if (deliverRecord != null) {
                    List<OrderDetailItem> list = deliverRecord.getList();
                    // Amounts are adjusted whenever data came back, before the success flag is
                    // checked.
                    adjustAmounts(list);
                }

                if (result.isSuccess() && deliverRecord != null) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().showDeliverRecord(deliverRecord);
                        }
                    });
                } else {
                    //fail
                    showMessage(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean network, String msg) {

                getView2().hideLoading();
                //fail
                showMessage(activity, null);
            }
        });
    }

    /**
     * Sends orderId, warehouseId and the items serialized by Gson and reparsed as a JSONArray; if
     * that parse throws, the exception is printed and the request still goes out without the list
     * entry.
     */
    public void submitOutbound(final Activity activity, String orderId, final long warehouseId, List<OrderDetailItem> list) {

        getView2().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        try {
            builder.put("orderId", (Object) orderId);
            builder.put("warehouseId", Long.valueOf(warehouseId));
            builder.put("list", new JSONArray(new Gson().toJson(list)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getAddOutboundOrderUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> o, String message) {
                handleResult(o, message);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String message) {

                getView2().hideLoading();


                if (result.isSuccess()) {

                    // The success toast is shown before onSubmitSuccess is posted to the main
                    // thread.
                    showMessage(activity, StringResources.getString(R.string.xinzengchukudanchenggong));
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().onSubmitSuccess();
                        }
                    });
                } else {
                    //fail
                    showMessage(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean network, String msg) {

                getView2().hideLoading();
                //fail
                showMessage(activity, null);
            }
        });
    }

    /**
     * idx must be a valid index into out; the chosen warehouse's name and id are pushed to the
     * view separately.
     */
    public void onWarehouseSelected(List<OutInfo> out, int idx) {
        OutInfo outInfo = out.get(idx);
        getView2().setWarehouseName(outInfo.getWarehouseName());
        getView2().setWarehouseId(outInfo.getWarehouseId());

    }


    /**
     * Like the other presenter, any Runnable works here and TimerTask is used only as one; null or
     * empty text becomes the network-error string.
     */
    private void showMessage(final Activity activity, final String message) {

        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
            }
        });
    }


    /**
     * getWarehouseConfig runs on the io scheduler, and the result is delivered on the Android main
     * thread; any exception goes to createErrorConsumer.
     */
    public void loadWarehouses(final Activity activity) {

        getView2().showLoading();
        Single.fromCallable(new Callable<WarehouseConfig>() {
            @Override
            public WarehouseConfig call() throws Exception {
                return warehouseRepository.getWarehouseConfig();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WarehouseConfig>() {
                    @Override
                    public void accept(WarehouseConfig warehouseConfig) throws Exception {
                        getView2().hideLoading();
                        getView2().showWarehouseConfig(warehouseConfig);
                    }
                }, createErrorConsumer(activity));
    }

    @NonNull
    private Consumer<Throwable> createErrorConsumer(final Activity activity) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                showMessage(activity, throwable.getMessage());
                getView2().hideLoading();

            }
        };
    }

    /**
     * Rewrites each item's amount in place; an empty or null list is left alone.
     */
    private void adjustAmounts(List<OrderDetailItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        for (OrderDetailItem orderDetailItem : list) {
            StockAmount storage = orderDetailItem.getStorage();
            StockAmount pre = orderDetailItem.getPre();

            // Items missing storage or pre keep whatever amount the server sent.
            if (null == storage || null == pre) {
                continue;
            }
            BigDecimal storageAmount = storage.getAmount();
            BigDecimal preAmount = pre.getAmount();

            // Without storage-based amounts, the pre amount is taken as-is, e.g. storage 2, pre 8
            // gives 8.
            if (!useStorageAmount) {
                orderDetailItem.setAmount(pre.getAmount());
                continue;
            }

            if (!fillStorage) {

                // never more than what is in stock
                if (null != storageAmount && storageAmount.compareTo(BigDecimal.ZERO) > 0) {
                    if (storageAmount.compareTo(preAmount) < 0) {
                        orderDetailItem.setAmount(storage.getAmount());
                    } else if (preAmount.compareTo(storageAmount) <= 0) {
                        orderDetailItem.setAmount(pre.getAmount());
                    }

                } else if (null != storageAmount && storageAmount.compareTo(BigDecimal.ZERO) < 0) {
                    orderDetailItem.setAmount(BigDecimal.ZERO);
                }

            } else {
                // With fillStorage set, the pre amount is used even when it exceeds stock.
                orderDetailItem.setAmount(pre.getAmount());
            }

        }
    }
}
