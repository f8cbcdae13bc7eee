/*
 * Loads the send-and-receive records of one order, adds parcel details from a logistics service
 * when logistics is enabled, and saves freight for a receipt. The presenter observes a Lifecycle:
 * the constructor registers it, and ON_DESTROY clears every pending RxJava subscription so
 * callbacks stop reaching the view. setView must be called before any load. loadReceipts must run
 * before submitPayment because it stores the orderId that submitPayment reuses. Network work runs
 * on the io scheduler and view updates on the Android main thread.
 */
package com.talnodex.commodity.order.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.commodity.order.entity.LogisticsPackage;
import com.talnodex.commodity.order.entity.OrderSendReceive;
import com.talnodex.commodity.order.api2.OrderRxApi;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;
import com.loopj.android.http.RequestParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;

public class ReceiptPresenter implements LifecycleObserver {

    /**
     * Upper bound for freight, 100000000: a value equal to it passes, while 100000000.01 is
     * rejected.
     */
    private static final BigDecimal MAX_AMOUNT = new BigDecimal(100000000);

    private OrderRxApi model = new OrderRxApi();
    /**
     * Set only through setView; null until then, and getView returns it as is.
     */
    private View2 view;
    private final Lifecycle lifecycle;
    /**
     * Holds the subscriptions of both request kinds, so one clear on destroy cancels them all.
     */
    private CompositeDisposable disposables;
    /**
     * Stored by loadReceipts and read by submitPayment; it stays 0 if submitPayment runs first.
     */
    private long orderId;

    public ReceiptPresenter(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
        disposables = new CompositeDisposable();
    }

    public void loadReceipts(long orderId) {
        this.orderId = orderId;
        // The map step runs on the io thread, so the blocking logistics lookup inside it stays off
        // the main thread.
        Disposable disposable = model.querySendAndReceiveList(orderId)
                .subscribeOn(Schedulers.io())
                .map(new Function<OrderSendReceive, OrderSendReceive>() {
                    @Override
                    public OrderSendReceive apply(OrderSendReceive sendReceive) throws Exception {
                        //查询物流信息
                        if (ConfigCache.loadOrderConfig().isEnableLogistics()) {
                            List<ChangeLogDetail> logisticsInfoList = CollectionUtils.filter(sendReceive.getList(), new CollectionUtils.ItemFilter<ChangeLogDetail>() {
                                @Override
                                public boolean isFit(int index, ChangeLogDetail currentItem) {
                                    boolean containLogisticsInfo = false;
                                    DeliveryOrderInfo.DeliveryInfo change = currentItem.getDeliveryInfo();
                                    if (change != null) {
                                        String expressNo = change.getExpressNo();
                                        String expressEntCode = change.getExpressEntCode();
                                        if (!TextUtils.isEmpty(expressNo) && !TextUtils.isEmpty(expressEntCode)) {
                                            containLogisticsInfo = true;
                                        }
                                    }
                                    return containLogisticsInfo;
                                }
                            });
                            if (!CollectionUtils.isEmpty(logisticsInfoList)) {
                                // Both strings are built from the same filtered list in the same
                                // order, so position i in each refers to the same entry; two
                                // entries with numbers A1 and B2 and codes X and Y give "A1,B2"
                                // and "X,Y".
                                String packageSns = NumberUtils.join(logisticsInfoList, ",", new NumberUtils.Mapper<ChangeLogDetail, String>() {
                                    @Override
                                    public String map(ChangeLogDetail logisticsInfo) {
                                        return logisticsInfo.getDeliveryInfo().getExpressNo();
                                    }
                                });
                                String packageTypes = NumberUtils.join(logisticsInfoList, ",", new NumberUtils.Mapper<ChangeLogDetail, String>() {
                                    @Override
                                    public String map(ChangeLogDetail logisticsInfo) {
                                        return logisticsInfo.getDeliveryInfo().getExpressEntCode();
                                    }
                                });
                                fillPackageInfo(logisticsInfoList, packageSns, packageTypes);
                            }
                        }
                        return sendReceive;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderSendReceive>() {
                           @Override
                           public void accept(OrderSendReceive sendAndReceiveList) throws Exception {
                               // A null or empty record list goes to showEmpty; otherwise the
                               // whole response goes to showDetail.
                               if (CollectionUtils.isEmpty(sendAndReceiveList.getList())) {
                                   getView().showEmpty();
                               } else {
                                   getView().showDetail(sendAndReceiveList);
                               }
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors hide the loading state and show the throwable's message,
                                // which may be null.
                                getView().hideLoading();
                                getView().showError(throwable.getMessage());
                            }
                        });
        disposables.add(disposable);
    }

    public void submitPayment(long sendId, BigDecimal freight) {
        // freight must not be null; compareTo is positive only for amounts above MAX_AMOUNT, and
        // those are rejected before any request is made.
        if (freight.compareTo(MAX_AMOUNT) > 0) {
            getView().showError(StringResources.getString(R.string.zuidajine1yi));
            return;
        }
        // andThen starts the list query only after the freight save completes, so the view
        // receives the refreshed records; a save error skips the query and goes to the error
        // consumer.
        Disposable disposable = model.saveReceiveFreight(orderId, sendId, freight)
                .subscribeOn(Schedulers.io())
                .andThen(model.querySendAndReceiveList(orderId))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().showProgress();
                    }
                })
                .subscribe(new Consumer<OrderSendReceive>() {
                    @Override
                    public void accept(OrderSendReceive sendAndReceiveList) throws Exception {
                        getView().hideProgress();
                        // This refreshed list skips the logistics lookup and the empty check that
                        // loadReceipts applies.
                        getView().showDetail(sendAndReceiveList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideProgress();
                        getView().showError(throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Runs a blocking POST on the io thread; any exception is swallowed, leaving the entries
     * without package info.
     */
    private void fillPackageInfo(final List<ChangeLogDetail> logisticsInfoList, String packageSns, String packageTypes) {
        try {
            RequestParams params = new RequestParams();
            // The two comma-joined strings plus the tenant's enterprise code and the employee code
            // make up the form parameters.
            params.add("packageSns", packageSns);
            params.add("packageTypes", packageTypes);
            params.add("entCode", UserInfo.getUserInfo().getEntCode());
            params.add("rcmUserCode", UserInfo.getUserInfo().getEmpCode());

            ResultHolder result = SOSApplication.getInstance()
                    .getSyncHttpClient()
                    .postSyncForType("http://logistics.service.example/collie-logistics/batchQueryPackageInfo", params, new TypeToken<List<LogisticsPackage>>() {
                    });

            if (result.isSuccess() && result.data != null && result.data.getConvertedData() != null) {

                List<LogisticsPackage> packageList = (List<LogisticsPackage>) result.data.getConvertedData();
                // Packages are matched to entries by position, and only when the counts agree; 3
                // entries and 2 packages assign nothing.
                if (packageList.size() == logisticsInfoList.size()) {
                    for (int i = 0; i < packageList.size(); i++) {
                        logisticsInfoList.get(i).setPackageInfo(packageList.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Callbacks the view must implement: loadReceipts uses showEmpty, showDetail, hideLoading and
     * showError, and submitPayment uses showProgress, hideProgress, showDetail and showError.
     */
    public interface View2 {

        void showDetail(OrderSendReceive sendAndReceiveList);

        void showError(String error);

        void showEmpty();

        void hideLoading();

        void showProgress();

        void hideProgress();

    }

    public ReceiptPresenter.View2 getView() {
        return view;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onViewDestroy() {
        // clear disposes every held subscription but leaves the container usable, so loads started
        // afterwards are still tracked.
        disposables.clear();
    }

    public void setView(ReceiptPresenter.View2 view2) {
        view = view2;
    }


}
