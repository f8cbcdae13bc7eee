/*
 * Declares both sides of the customer-order list screen: view methods the presenter calls to show
 * filter labels, totals, progress, errors and list state, and presenter methods the view calls
 * when the user changes the date range, summary type or status filter, or acts on a single order.
 * Status choices travel between them as sets of integer positions in the presenter's status list.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.purchase_sale_stock.order.data.enums.SummaryType;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderSummary;

import java.util.List;
import java.util.Set;

public interface CustomerOrderContract {
    interface  CustomerOrderView{


        // 1、业务接口
        void resetFilterUi();
        void refreshList();
        void setLoadMore(boolean isLoadmore);
        void clearList();
        void showSummary(List<OrderSummary> summary);
        void notifyDataChanged();
        void showEmptyView();
        void hideContent();
        void showPayAgain(Order order);
        void setCustomerMode(boolean isCusstomerMode);


        // 2、控制选择界面
        void showOrderStatusSelection(Set<Integer> selected);
        void showTitle(String title);
        void showTimeText(String timeText);
        void showStatusText(String statusText);
        void showSummaryText(String summaryText);
        void showSummaryType(SummaryType summaryType);
        void showProgress();
        void dismissProgress();
        void hideRefresh();
        void showToast2(String message);
        void setTimeRange(TimeRange range);


    }

    interface  CustomerOrderPresenter{

        // 1、业务接口
        void setOrderStatusFilter(Set<Integer> selected);
        void reload();
        void attachListener(DataListContract.View2 content);
        void showDefaultState();

        // 2、用户请求接口
        void initView();
        /**
         * Both take an ordinal: selectDateRange indexes DateRange.values() and selectSummaryType
         * indexes SummaryType.values().
         */
        void selectDateRange(int index);
        void selectSummaryType(int index);
        void onLoadComplete();
        void restoreStatusSelection();
        void setTimeRange(TimeRange range);
        void payAgain(Order order);
        void cancelOrder(long orderId,int type);



    }
}
