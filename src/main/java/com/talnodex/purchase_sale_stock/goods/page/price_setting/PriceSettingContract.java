/*
 * View contract for the price-setting page: showing price data, price levels, level lists, a page
 * range and a price range, plus a toast.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting;

import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.entity.PriceLevel;

import java.math.BigDecimal;
import java.util.List;

public interface PriceSettingContract {

    interface PriceSettingView {
        void showPriceSetting(PriceWrapper data);
        void showPriceLevels(int priceType,List<PriceLevel> priceLevels);
        void showToast2(String value);
        void showLevels(List<PriceLevel> levels);
        void setPageRange(int start,int end);
        void showPriceRange(BigDecimal rangStart,BigDecimal rangEnd);
    }
}
