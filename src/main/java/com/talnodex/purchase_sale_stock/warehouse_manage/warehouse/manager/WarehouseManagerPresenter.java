/*
 * Drives the warehouse list screen. Each repository call runs on the io scheduler and its result
 * reaches the view on the main thread. State changes and deletes show progress, make the change,
 * then fetch the list again so the view matches the server. Every error goes through showError,
 * which dismisses progress and shows the throwable's message.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseRepository;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.datasource.LocalWarehouseDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local.LocalWarehouseSource;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The warehouse list: loads it from the server, enables or disables (state 1 / 0) and deletes a
 * warehouse, then shows the list again as the server has it.
 */
class WarehouseManagerPresenter extends BasePresenter<WarehouseManagerContract.WarehouseManagerView> {
    private final WarehouseRepository repository = WarehouseRepository.getInstance(new LocalWarehouseSource(), new LocalWarehouseDataSource());

    /**
     * Shows no progress of its own, yet an error here still goes through showError and its
     * dismissProgress.
     */
    void loadWarehouses() {
        Single.fromCallable(repository::loadWarehouses)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> getView().showList(list), this::showError);
    }

    void openEditor(WarehouseInfoResult.WareHouseInfo warehouse) {
        getView().openEditor(warehouse);
    }

    /**
     * close disables the warehouse; moveToId takes over its customers, -1 for none.
     */
    void toggleState(WarehouseInfoResult.WareHouseInfo warehouse, boolean close, long moveToId) {
        // Position -1 never matches a row, so the result always redraws the whole list.
        changeState(warehouse, close, moveToId, -1);
    }

    void switchState(WarehouseInfoResult.WareHouseInfo warehouse, boolean close, int position) {
        // Used for row toggles: no warehouse takes over the customers (-1). The position lets just
        // that row be redrawn if it still holds this warehouse.
        changeState(warehouse, close, -1L, position);
    }

    private void changeState(WarehouseInfoResult.WareHouseInfo warehouse, boolean close, long moveToId, int position) {
        getView().showProgress();
        Single.fromCallable(() -> {
            // close maps to state 0 and otherwise to 1. The list is refetched in the same
            // background call, so the view gets the state the server now has.
            repository.updateState(warehouse.getId(), close ? 0 : 1, moveToId);
            return repository.loadWarehouses();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    getView().dismissProgress();
                    // Redraws a single row only if the index is in range and the same warehouse is
                    // still there. Example: position 2 with 5 items and the same id at index 2
                    // updates that row; a shorter list or another id there falls back to showList.
                    if (position >= 0 && position < list.size() && list.get(position).getId() == warehouse.getId()) {
                        getView().updateState(list.get(position), position);
                    } else {
                        getView().showList(list);
                    }
                }, this::showError);
    }

    void deleteWarehouse(WarehouseInfoResult.WareHouseInfo warehouse, int position) {
        getView().showProgress();
        Completable.fromAction(() -> repository.delete(warehouse.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    getView().dismissProgress();
                    getView().onDeleteSuccess();
                    // Refetches so the removed row disappears; this reload shows no progress.
                    loadWarehouses();
                }, this::showError);
    }

    private void showError(Throwable throwable) {
        getView().dismissProgress();
        // getMessage may be null, for an exception made without a message, and is passed on
        // unchanged.
        getView().showError(throwable.getMessage());
    }
}
