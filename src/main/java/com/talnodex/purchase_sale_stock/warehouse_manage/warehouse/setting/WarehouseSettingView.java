/*
 * Callbacks the presenter drives: progress on and off, showing a loaded config, toasts, and
 * closing after a save.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.setting;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

public interface WarehouseSettingView {
    void hideLoading();

    void showProgress();

    void finish();

    void showSetting(WarehouseConfig config);

    void showToast2(String message);
}
