package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting;

import android.support.annotation.NonNull;

import io.reactivex.c.e;
import io.reactivex.o;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseRepository;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local.LocalWarehouseSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.store.LocalWarehouseDataSource;

import java.util.concurrent.Callable;

/**
 * The repository is built from two local sources.
 */
public class WarehouseSettingPresenter extends BasePresenter<WarehouseSettingView> {
    private WarehouseRepository repository = WarehouseRepository.getInstance(new LocalWarehouseSource(), new LocalWarehouseDataSource());

    /**
     * Progress shows first. The screen closes only after saveConfig completes without error. On
     * failure the error handler keeps it open.
     */
    public void saveSetting(final WarehouseConfig config) {
        getView2().showProgress();
        io.reactivex.a_2.a(new io.reactivex.c.a_2() {
            @Override
            public void a() throws Exception {
                repository.saveConfig(config);
            }
        }).b(io.reactivex.f.a_2.b())
                .a(io.reactivex.android.b.a_2.a())
                .a(new io.reactivex.c.a_2() {
                       @Override
                       public void a() throws Exception {
                           getView2().hideLoading();
                           getView2().finish();
                       }
                   },
                        createErrorConsumer());

    }

    @NonNull
    private e<Throwable> createErrorConsumer() {
        return new e<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                getView2().showToast2(throwable.getMessage());
                getView2().hideLoading();
            }
        };
    }

    /**
     * showSetting runs only after getConfig succeeds. On failure the settings block stays
     * invisible.
     */
    public void loadSetting() {
        getView2().showProgress();
        o.c(new Callable<WarehouseConfig>() {
            @Override
            public WarehouseConfig call() throws Exception {
                return repository.getConfig();
            }
        })
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.android.b.a_2.a())
                .a(new e<WarehouseConfig>() {
                    @Override
                    public void a(WarehouseConfig config) throws Exception {

                        // Loading is hidden before the values are shown.
                        getView2().hideLoading();
                        getView2().showSetting(config);
                    }
                }, createErrorConsumer());
    }
}
