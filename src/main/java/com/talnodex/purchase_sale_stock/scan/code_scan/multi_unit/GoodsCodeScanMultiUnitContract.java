/*
 * Declares the two sides of the multi-unit scan screen. The presenter takes scanned codes or
 * goods, per-unit count edits, unit choices, deletions and submit. It answers through the view's
 * row-level list callbacks, scrolling, error and pick-list display, and a final hand-off of the
 * collected rows.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;

import java.math.BigDecimal;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

public interface GoodsCodeScanMultiUnitContract {
    interface View {
        void showError(String message);

        void showGoodsList(List<CommodityModel> list);

        void showScannedGoods(CommodityModel goods);

        void setEmptyVisible(boolean visible);

        void onItemRemoved(int position);

        /**
         * Positions in these callbacks index the presenter's row list, where 0 is the top row.
         */
        void onItemUpdated(int position, ModelMultiUnitWrapper wrapper);

        void onItemInserted(int position, DataItem item);

        void onItemMoved(int from, int to);

        void showWrappers(List<ModelMultiUnitWrapper> wrapperList);

        void showSelectedGoods(CommodityModel goods);

        void scrollToPosition(int position);

        void refreshList();
    }

    interface Presenter {
        void loadGoodsPage(DataListContract.View2 view);

        void onCodeScanned(String code);

        void onGoodsScanned(CommodityModel goods);

        void onGoodsScannedWithUnit(CommodityModel goods, int unitIndex);

        /**
         * 响应单位数量的更新
         *
         * @param position 整个列表中的位置
         * @param unitIndex  单位的序列
         * @param count 目前的数字
         */
        void onUnitCountChanged(int position, int unitIndex, BigDecimal count,DataItem dataItem);

        /**
         * Makes unitIndex the row's chosen unit, which is the one a repeat scan adds to.
         */
        void onUnitCheckClicked(int position, int unitIndex,DataItem dataItem);

        void deleteItem(int position);

        void submit();
    }
}
