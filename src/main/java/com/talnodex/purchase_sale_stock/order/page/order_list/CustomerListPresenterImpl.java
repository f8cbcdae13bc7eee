/*
 * Holds the query state of a department customer list and turns it into paged requests. That state
 * is the department, the order or refund type, whether sub-departments count, and a time range.
 * Setters only store values. refresh writes the titles and loads page 1, and loadMore asks for the
 * page after the last one that loaded. Each request is built as JSON, posted on the IO pool, and
 * answered on the UI thread, where page 1 replaces the list and later pages are appended. A tap
 * hands the same period and scope on to that customer's order or refund list.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.purchase_sale_stock.order.data.entity.CustomerOrderInfo;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderItem;
import com.talnodex.util.DateUtils;
import com.talnodex.util.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Pages the customers of a department that ordered (type 1) or returned (type 2) in a period, each with its count
 * (order/recordList.do, most first), this month when no time is set; a row opens that customer's orders or refunds
 * of the period.
 */
public class CustomerListPresenterImpl extends BasePresenter<CustomerListView> implements CustomerListView.CustomerListPresenter {
    private static final int PAGE_SIZE = 20;

    private String depCode, depName;
    private int type = 1;
    /**
     * A value of 1 means sub-departments are included. It is sent inverted as isDirect, and passed
     * on unchanged when a row is opened.
     */
    private int penetrate;
    private long startTime, endTime;
    /**
     * The last page that loaded. It starts at 0, so a loadMore before any refresh asks for page 1
     * and is shown as a refreshed list.
     */
    private int pageIndex;

    public CustomerListPresenterImpl(CustomerListView view) {
        super(view);
        // The default range is this month so far: today's start moved back to day 1, up to today's
        // end. On the 15th, for example, it runs from the 1st at start of day through the end of
        // the 15th.
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(DateUtils.getTodayStart());
        month.set(Calendar.DAY_OF_MONTH, 1);
        startTime = month.getTimeInMillis();
        endTime = DateUtils.getTodayEnd();
    }

    @Override
    public void setDepartment(String depCode, String depName) {
        this.depCode = depCode;
        this.depName = depName;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setPenetrate(int penetrate) {
        this.penetrate = penetrate;
    }

    @Override
    public void setTime(long time) {
        // A single time is widened to cover the whole of its day.
        setTimeRange(DateUtils.getDayStart(time), DateUtils.getDayEnd(time));
    }

    @Override
    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private String period() {
        // A range within one day shows as a single date; anything longer shows as a range.
        return DateUtils.isSameDay(startTime, endTime) ? DateUtils.formatDate(startTime) : DateUtils.formatDateRange(startTime, endTime);
    }

    @Override
    public void refresh() {
        getView().setTitles(depName, period());
        load(1);
    }

    @Override
    public void loadMore() {
        load(pageIndex + 1);
    }

    private void load(final int page) {
        final JSONObject query = new JSONObject();
        try {
            JSONObject timeFilter = new JSONObject();
            timeFilter.put("type", "customize");
            timeFilter.put("startTime", startTime);
            timeFilter.put("endTime", endTime);
            query.put("timeFilter", timeFilter);
            query.put("orderType", type);
            query.put("deptCode", depCode);
            // penetrate 1 sends isDirect "0", and any other value sends "1".
            query.put("isDirect", penetrate == 1 ? "0" : "1");
            // Refunds (type 2) sort by 6, and any other type sorts by 5, always descending.
            query.put("sortBy", type == 2 ? 6 : 5);
            query.put("sortRule", "desc");
            query.put("pageNum", page);
            query.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            // If the query cannot be built, nothing is sent and the view is not told.
            return;
        }
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                // The whole query travels as one JSON string in the userStr form field.
                params.put("userStr", query.toString());
                RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().postObject(AppConfig.getOrderRecordListUrl(),
                        params, CustomerPage.class), new DataCallback<CustomerPage>() {
                    @Override
                    public void onSuccess(final CustomerPage data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pageIndex only moves on success. After a failed loadMore, the
                                // next one asks for the same page again.
                                pageIndex = page;
                                // For example, page 2 with pageCount 3 leaves hasMore true, while
                                // page 3 of 3 ends it.
                                boolean hasMore = page < data.pageCount;
                                if (page == 1) {
                                    getView().showRefreshedList(new ArrayList<CustomerOrderInfo>(data.records), hasMore);
                                } else {
                                    getView().showMoreList(new ArrayList<CustomerOrderInfo>(data.records), hasMore);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may be gone by the time the answer arrives; in that
                                // case the error is dropped.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    ToastUtils.show(activity, message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(boolean isOrder, int position, OrderItem orderItem) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isOrder) {
            CustomerOrderListActivity.startOrderList(activity, 0, orderItem.getCustomerName(), period(), startTime, endTime,
                    orderItem.getCustomerCode(), penetrate);
        } else {
            CustomerOrderListActivity.startReturnList(activity, 0, orderItem.getCustomerName(), period(), startTime, endTime,
                    orderItem.getCustomerCode(), penetrate);
        }
    }

    /** One page of order/recordList.do. */
    private static class CustomerPage {
        /**
         * The total page count of the result. It is compared with the loaded page to decide
         * hasMore.
         */
        int pageCount;
        ArrayList<OrderItem> records = new ArrayList<>();
    }
}
