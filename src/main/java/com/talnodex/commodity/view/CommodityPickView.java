/*
 * Pairs a brand picker's view callbacks with its nested provider. The provider loads, filters,
 * refreshes and selects items, and the view receives progress, the selectable item list and the
 * chosen brand.
 */
package com.talnodex.commodity.view;

import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.SelectableItem;

import java.util.ArrayList;

/**
 * 选择一个商品品牌
 */
public interface CommodityPickView {

    void showLoading();

    void hideLoading();

    void showItems(ArrayList<SelectableItem> items);

    /**
     * @param commodity 选中的品牌, 未选时为 null
     */
    void showSelectedCommodity(CommodityBrand commodity);

    interface OrderConfigProvider {

        void refresh();

        void loadCommodities();

        void setSelectedCommodity(CommodityBrand defaultCommodity);

        void selectItem(int currentPos, CommodityBrand commodity);

        void filterItems(String keyword);

        void notifySelection();
    }
}
