/*
 * Runs WarehouseConfig reads and writes on an RxJava io thread and delivers their results to the
 * attached view on the main thread. loadSetting shows progress, fetches the config, then hides
 * progress and passes the config to showSetting. saveSetting shows progress, stores the config,
 * then hides progress and finishes the view. Both share one error handler that shows the error
 * message as a toast. A view must be attached before either method is called, since showProgress
 * runs at once on the caller's thread.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting;

import android.support.annotation.NonNull;


import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseRepository;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local.LocalWarehouseSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.datasource.LocalWarehouseDataSource;

import java.util.concurrent.Callable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.functions.Action;

public class WarehouseSettingPresenter extends BasePresenter<WarehouseSettingView> {
    /**
     * Built when the presenter is created, from local sources only.
     */
    private WarehouseRepository repository = WarehouseRepository.getInstance(new LocalWarehouseSource(), new LocalWarehouseDataSource());

    public void saveSetting(final WarehouseConfig config) {
        getView2().showProgress();
        // The save runs inside fromAction, so an exception thrown by saveConfig reaches the error
        // consumer rather than the caller.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                repository.saveConfig(config);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                       @Override
                       public void run() throws Exception {
                           getView2().hideLoading();
                           // The screen closes only after the save succeeds; on failure it stays
                           // open so the user can retry.
                           getView2().finish();
                       }
                   },
                        createErrorConsumer());

    }

    @NonNull
    private Consumer<Throwable> createErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView2().showToast2(throwable.getMessage());
                getView2().hideLoading();
            }
        };
    }

    public void loadSetting() {
        getView2().showProgress();
        Single.fromCallable(new Callable<WarehouseConfig>() {
            @Override
            public WarehouseConfig call() throws Exception {
                return repository.getWarehouseConfig();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WarehouseConfig>() {
                    @Override
                    public void accept(WarehouseConfig config) throws Exception {

                        getView2().hideLoading();
                        getView2().showSetting(config);
                    }
                }, createErrorConsumer());
    }
}
