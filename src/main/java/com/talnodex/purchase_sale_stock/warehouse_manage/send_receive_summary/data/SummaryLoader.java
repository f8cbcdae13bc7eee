/*
 * Declares the asynchronous contract for fetching a summary page and one item's detail, with each
 * outcome reported through a success or an error callback instead of a return value.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data;

import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.DetailQuery;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.DetailResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryQuery;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryResponse;

/**
 * Desc: 进销存汇总数据查询接口
 */

public interface SummaryLoader {

    /**
     * loadType selects the endpoint; in RemoteSummaryLoader, 1 picks the alternate URL and any
     * other value picks the default.
     */
    void loadSummary(SummaryQuery summaryQuery, SummaryCallback summaryCallback, int loadType);

    void loadDetail(DetailQuery detailQuery, DetailCallback detailCallback, int loadType);

    public static interface SummaryCallback {

        void onSuccess(SummaryResponse summaryResponse);

        /**
         * From RemoteSummaryLoader, errorCode is either the HTTP client's error type, or 204 with
         * the raw response body as msg.
         */
        void onError(int errorCode, String msg);
    }

    public static interface DetailCallback {

        void onSuccess(DetailResponse detailResponse);

        void onError(int errorCode, String msg);

    }
}
