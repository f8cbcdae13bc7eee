/*
 * Shared contract for commodity setting values, namely decimal places and feature switches, with
 * setSetting copying another instance's values in. CommodityConfig implements it and copies its
 * extra fields only from a source of its own type.
 */
package com.talnodex.commodity.entity;

/**
 * 商品设置: 小数位数、商品图片、起订量、限订量、条码重复
 */
public interface CommoditySetting {

    int getCommodityAmountDecimal();

    void setCommodityAmountDecimal(int commodityAmountDecimal);

    int getCommodityPriceDecimal();

    void setCommodityPriceDecimal(int commodityPriceDecimal);

    boolean isEnableCommodityImages();

    void setEnableCommodityImages(boolean enableCommodityImages);

    boolean isEnableCommodityMinOrderAmount();

    void setEnableCommodityMinOrderAmount(boolean enableCommodityMinOrderAmount);

    boolean isEnableCommodityMaxOrderAmount();

    void setEnableCommodityMaxOrderAmount(boolean enableCommodityMaxOrderAmount);

    boolean isCommodityBarcodeRepeatAllow();

    void setCommodityBarcodeRepeatAllow(boolean commodityBarcodeRepeatAllow);

    /**
     * 复制另一份设置的值
     */
    void setSetting(CommoditySetting setting);
}
