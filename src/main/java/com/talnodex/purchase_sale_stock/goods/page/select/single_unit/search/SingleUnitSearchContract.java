/*
 * Declares the view and presenter roles of a goods-picking screen. Each row carries a goods
 * wrapper with a selection flag, a count and a unit index. The presenter keeps the chosen set and
 * reports its size and contents back to the view.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.single_unit.search;

import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelSingleUnitWrapper;

import java.math.BigDecimal;
import java.util.List;

/**
 * 通用的商品选择界面契约, 负责搜索商品, 选择商品的UI表现, 选择商品的行为.
 */
public interface SingleUnitSearchContract {

    /**
     * Callbacks the presenter drives; positions passed here are the same list positions the
     * presenter received with the row events.
     */
    interface View2 {

        /**
         * 显示当前已经选择的商品数目
         *
         * @param count 数目
         */
        void showSelectedCount(int count);

        /**
         * 刷新指定位置的商品
         */
        void refreshItem(int position, DataItem item);

        /**
         * 前次确认已经选择的商品
         *
         * @param wrapperList 将要被确认的商品
         */
        void showSelection(List<ModelSingleUnitWrapper> wrapperList);

        /**
         * Receives the currently selected wrappers when the selection details are opened.
         */
        void showDetails(List<ModelSingleUnitWrapper> wrapperList);
    }

    interface Presenter {

        /**
         * Records which unit the row at position uses, given as an index; item holds the row's
         * goods wrapper.
         */
        void setUnitIndex2(int position, int index, DataItem item);

        /**
         * In the implementation a count above zero marks the row selected, and zero or below
         * clears it.
         */
        void changeCount(int position, BigDecimal count, DataItem item);

        void toggleSelected(int position, boolean selected, DataItem item);

        /**
         * 内部获取list前调用该方法
         */
        void initList(DataListContract.View2 view);

        /**
         * 根据搜索条件搜索商品
         *
         * @param keyword 搜索条件
         */
        void search(String keyword);

        /**
         * 覆盖已经选过的商品
         *
         * @param wrapperList 要覆盖的商品
         */
        void replaceSelected(List<ModelSingleUnitWrapper> wrapperList);

        /**
         * 确认选中的商品
         */
        void confirmSelection();

        /**
         * Hands the current selection to the view through showDetails, whereas confirmSelection
         * hands it to showSelection.
         */
        void openSelectedDetails();

        /**
         * 刷新已经选择的商品的数量
         */
        void refreshSelectedCount();
    }
}
