/*
 * Declares the callbacks WarehouseEditPresenter makes on its view for loaded details, load errors,
 * save success, generic messages and duplicate name or code errors.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.edit;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseDetailInfo;

public interface WarehouseEditContract {

    interface WarehouseEditView {

        void showDetail(WarehouseDetailInfo detailInfo);

        void showError(String msg);

        void onSaveSuccess();

        void showToast(String msg);

        void showNameDuplicate();

        void showCodeDuplicate();
    }
}
