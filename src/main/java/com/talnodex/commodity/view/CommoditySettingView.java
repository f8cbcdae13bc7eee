/*
 * Pairs the commodity settings screen with its Actions. The actions load a CommoditySetting, flip
 * its switches and set price and quantity decimals, and the view reports progress, the setting, a
 * missing permission, and save success or failure.
 */
package com.talnodex.commodity.view;

import com.talnodex.commodity.entity.CommoditySetting;

/**
 * 商品设置
 */
public interface CommoditySettingView {

    void showLoading();

    void hideLoading();

    void showSetting(CommoditySetting setting);

    void showNoPermission();

    /**
     * 让用户选择价格小数位数, 当前值为 priceDecimal
     */
    void setPriceDecimal(int priceDecimal);

    /**
     * 让用户选择数量小数位数, 当前值为 amountDecimal
     */
    void setAmountDecimal(int amountDecimal);

    void onSaveSuccess();

    void onSaveFailure();

    interface Actions {

        /**
         * Takes no value, unlike setPriceDecimal below, which carries the value to apply.
         */
        void onPriceDecimalClick();

        void onAmountDecimalClick();

        void loadSettings();

        void toggleCommodityImages();

        void toggleMinOrderAmount();

        void toggleMaxOrderAmount();

        void toggleBarcodeRepeat();

        void setPriceDecimal(int priceDecimal);

        void setAmountDecimal(int amountDecimal);

        void onMoreSettingClick();
    }
}
