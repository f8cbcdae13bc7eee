/*
 * Holds commodity settings: decimal places for quantity and price, several feature switches and a
 * weight unit. setSetting copies another CommoditySetting into this object. The brand switch and
 * the weight unit are not part of the interface, so they are copied only when the source is itself
 * a CommodityConfig. Copying from any other implementation leaves this object's own values for
 * those two fields unchanged.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品设置: 数量和价格的小数位数、是否启用品牌/图片/起订量/限购量、重量单位
 */
public class CommodityConfig implements CommoditySetting, Serializable {
    /**
     * Defaults to 0 decimal places until a value is set or copied in.
     */
    private int commodityAmountDecimal;
    /**
     * Price places default to 2, while quantity places default to 0, so a fresh config treats the
     * two differently.
     */
    private int commodityPriceDecimal = 2;
    private boolean enableCommodityBrand;
    private boolean enableCommodityImages;
    private boolean enableCommodityMinOrderAmount;
    private boolean enableCommodityMaxOrderAmount;
    private boolean commodityBarcodeRepeatAllow;
    private String weightUnit;

    public int getCommodityAmountDecimal() {
        return commodityAmountDecimal;
    }

    public void setCommodityAmountDecimal(int commodityAmountDecimal) {
        this.commodityAmountDecimal = commodityAmountDecimal;
    }

    public int getCommodityPriceDecimal() {
        return commodityPriceDecimal;
    }

    public void setCommodityPriceDecimal(int commodityPriceDecimal) {
        this.commodityPriceDecimal = commodityPriceDecimal;
    }

    public boolean isEnableCommodityBrand() {
        return enableCommodityBrand;
    }

    public void setEnableCommodityBrand(boolean enableCommodityBrand) {
        this.enableCommodityBrand = enableCommodityBrand;
    }

    public boolean isEnableCommodityImages() {
        return enableCommodityImages;
    }

    public void setEnableCommodityImages(boolean enableCommodityImages) {
        this.enableCommodityImages = enableCommodityImages;
    }

    public boolean isEnableCommodityMinOrderAmount() {
        return enableCommodityMinOrderAmount;
    }

    public void setEnableCommodityMinOrderAmount(boolean enableCommodityMinOrderAmount) {
        this.enableCommodityMinOrderAmount = enableCommodityMinOrderAmount;
    }

    public boolean isEnableCommodityMaxOrderAmount() {
        return enableCommodityMaxOrderAmount;
    }

    public void setEnableCommodityMaxOrderAmount(boolean enableCommodityMaxOrderAmount) {
        this.enableCommodityMaxOrderAmount = enableCommodityMaxOrderAmount;
    }

    public boolean isCommodityBarcodeRepeatAllow() {
        return commodityBarcodeRepeatAllow;
    }

    public void setCommodityBarcodeRepeatAllow(boolean commodityBarcodeRepeatAllow) {
        this.commodityBarcodeRepeatAllow = commodityBarcodeRepeatAllow;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public void setSetting(CommoditySetting setting) {
        // A null source leaves every field as it was.
        if (setting == null) {
            return;
        }
        // These six values come through the interface, so any CommoditySetting source overwrites
        // them, including with its own defaults.
        commodityAmountDecimal = setting.getCommodityAmountDecimal();
        commodityPriceDecimal = setting.getCommodityPriceDecimal();
        enableCommodityImages = setting.isEnableCommodityImages();
        enableCommodityMinOrderAmount = setting.isEnableCommodityMinOrderAmount();
        enableCommodityMaxOrderAmount = setting.isEnableCommodityMaxOrderAmount();
        commodityBarcodeRepeatAllow = setting.isCommodityBarcodeRepeatAllow();
        // Only a CommodityConfig source supplies the brand switch and the weight unit. A source of
        // another type keeps the current values, so the brand switch can stay true after copying.
        if (setting instanceof CommodityConfig) {
            enableCommodityBrand = ((CommodityConfig) setting).isEnableCommodityBrand();
            weightUnit = ((CommodityConfig) setting).getWeightUnit();
        }
    }
}
