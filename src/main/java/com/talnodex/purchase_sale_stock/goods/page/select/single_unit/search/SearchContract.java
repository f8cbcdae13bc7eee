/*
 * Defines the screen side, which is told when the result list is ready, and the presenter side,
 * which is given the list view and then asked to search by keyword.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.single_unit.search;

import com.talnodex.common.page.data.custom.list.DataListContract;

/**
 * 下单时按关键字搜索商品规格的契约
 */
public interface SearchContract {

    interface View {
        /**
         * 列表已就绪, 可以开始搜索
         */
        void onSearchReady();
    }

    interface Presenter {
        void setListView(DataListContract.View2 listView);

        void search(String keyword);
    }
}
