package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;

import java.util.List;

/**
 * Holds the view interface the presenter drives. It is public, as the presenter's view proxy
 * calls it by reflection.
 */
public class WarehouseManagerContract {

    public interface WarehouseManagerView {

        void openEditor(WarehouseInfoResult.WareHouseInfo warehouse);

        void showList(List<WarehouseInfoResult.WareHouseInfo> data);

        /**
         * position must be the adapter row index of warehouse.
         */
        void updateState(WarehouseInfoResult.WareHouseInfo warehouse, int position);

        void showProgress();

        void dismissProgress();

        void showError(String msg);

        void showOperationFailed();

        void appendList(List<WarehouseInfoResult.WareHouseInfo> data);

        void onDeleteSuccess();
    }

}
