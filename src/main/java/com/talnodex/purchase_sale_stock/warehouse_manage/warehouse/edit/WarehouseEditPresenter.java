/*
 * Mediates between the edit screen and WarehouseRepository. loadDetail records the warehouse id
 * and fetches its details. save builds a WarehouseDetailInfo from form values and that id, then
 * submits it. Each repository callback is posted to the main thread before it calls the attached
 * view. Calling loadDetail before save is what makes a save target an existing warehouse.
 * Otherwise the id stays -1.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.edit;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.dao.PointInfo;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseRepository;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local.LocalWarehouseSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.datasource.LocalWarehouseDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseDetailInfo;

public class WarehouseEditPresenter extends BasePresenter<WarehouseEditContract.WarehouseEditView> {

    private WarehouseRepository dataRepository;
    /**
     * Stays -1 until loadDetail runs, and save copies it into the saved object.
     */
    private long warehouseId = -1;

    public WarehouseEditPresenter() {
        // Obtains the shared repository built on the two local sources.
        dataRepository = WarehouseRepository.getInstance(new LocalWarehouseSource(), new LocalWarehouseDataSource());
    }


    /**
     * Coordinates are stored as strings, so a latitude of 31.2 becomes "31.2". PoiInfo is attached
     * only when a point was chosen; otherwise only the plain address text is saved.
     */
    public void save(String name, String code, String poiDesc, PointInfo point) {
        WarehouseDetailInfo warehouseDetailInfo = new WarehouseDetailInfo();
        warehouseDetailInfo.setAddress(poiDesc);
        warehouseDetailInfo.setCode(code);
        warehouseDetailInfo.setName(name);
        warehouseDetailInfo.setId(warehouseId);
        if (point != null) {
            WarehouseDetailInfo.PoiInfo poiInfo = new WarehouseDetailInfo.PoiInfo();
            poiInfo.setLatitude(String.valueOf(point.getLatitude()));
            poiInfo.setLongitude(String.valueOf(point.getLongitude()));
            poiInfo.setPoiDesc(point.getAddress());
            poiInfo.setPoiName(point.getPoiName());
            warehouseDetailInfo.setPoiInfo(poiInfo);
        }
        dataRepository.save(warehouseDetailInfo, new WarehouseDataSource.SaveCallback() {
            @Override
            public void onSuccess() {
                // The view is updated only from the main thread, so each result is posted there
                // first.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSaveSuccess();
                    }
                });
            }

            @Override
            public void onError(int code, final String msg) {
                // -1000: duplicate name, -1001: duplicate code
                if (code == -1000) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showNameDuplicate();
                        }
                    });
                } else if (code == -1001) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showCodeDuplicate();
                        }
                    });
                } else {
                    // Any other error code shows the repository's message as a toast.
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showToast(msg);
                        }
                    });
                }
            }
        });
    }


    public void loadDetail(long warehouseId) {
        // Stored before the request so a later save uses the same id, even if loading fails.
        this.warehouseId = warehouseId;
        dataRepository.getDetail(warehouseId, new WarehouseDataSource.DetailCallback() {
            @Override
            public void onSuccess(final WarehouseDetailInfo detailInfo) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDetail(detailInfo);
                    }
                });
            }

            @Override
            public void onError(int code, final String msg) {
                // The message is handed to showError, which decides how to present it.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showError(msg);
                    }
                });
            }
        });
    }
}
