package com.talnodex.purchase_sale_stock.order.page.order_list;

import com.talnodex.purchase_sale_stock.order.data.entity.CustomerOrderInfo;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderItem;

import java.util.ArrayList;

/**
 * The screen of a department's customers with their order (or refund) counts, and its presenter.
 */
public interface CustomerListView {

    void setTitles(String title, String subTitle);

    void showRefreshedList(ArrayList<CustomerOrderInfo> list, boolean hasMore);

    void showMoreList(ArrayList<CustomerOrderInfo> list, boolean hasMore);

    interface CustomerListPresenter {

        void setDepartment(String depCode, String depName);

        /** 1 orders, 2 refunds. */
        void setType(int type);

        /** 1: the department's sub-departments count too. */
        void setPenetrate(int penetrate);

        /** The day of time. */
        void setTime(long time);

        void setTimeRange(long startTime, long endTime);

        void refresh();

        void loadMore();

        void onItemClick(boolean isOrder, int position, OrderItem orderItem);
    }
}
