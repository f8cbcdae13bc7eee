/*
 * Drives the customer order list: it keeps one OrderFilter2 holding order kind, customer or
 * employee code, time bounds, chosen statuses and summary type, and reloads the paged list
 * whenever one of these changes. Paging is handed to a DataListPresenter whose loader asks
 * OrderRepository for a page with the current filter, passes the page summary to the view and
 * wraps each Order as a DataItem. The startTime and endTime fields mirror the bounds stored in the
 * filter's time parameter and are shared by the date-range methods. Pay-again checks and
 * cancellations run repository calls on an io thread and report back on the main thread.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderFilter2;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderPage;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderQueryParam;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderSummary;
import com.talnodex.purchase_sale_stock.order.data.enums.DateRange;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderKind;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderType;
import com.talnodex.purchase_sale_stock.order.data.enums.SummaryType;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.NumberUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import io.reactivex.Single;

public class CustomerOrderPresenterImpl extends BasePresenter<CustomerOrderContract.CustomerOrderView> implements  CustomerOrderContract.CustomerOrderPresenter {

    private final OrderRepository repository;
    private final DataListPresenter pager;
    /**
     * Full status list for the chosen kind, refund or order; a status's position here is the
     * integer used in every status selection set.
     */
    private final List<OrderStatus> orderStatuses;
    /**
     * Single query object read by each page load; the filter methods change it in place and then
     * reload.
     */
    private OrderFilter2 orderFilter;

    /**
     * A customer code when isCustomer is true, otherwise an employee code; also passed as is to
     * canPayAgain.
     */
    private final String customerCode;
    private long startTime;
    private long endTime;
    private final boolean isRefund;
    private final boolean isCustomer;

    CustomerOrderPresenterImpl(CustomerOrderContract.CustomerOrderView view, String customerCode,boolean isRefund,boolean isCustomer) {
        attach(view);
        this.customerCode = customerCode;
        this.isRefund=isRefund;
        this.isCustomer=isCustomer;
        //1、生成默认过滤参数（时间、状态、类型）
        orderFilter = new OrderFilter2();
        orderFilter.setOrderType(isRefund ? OrderKind.REFOUND : OrderKind.ORDER);
        orderFilter.setSummaryType(SummaryType.TIME);

        // The same constructor argument lands in a different filter field depending on the mode,
        // so one screen serves both customer and employee lists.
        if (isCustomer){
            orderFilter.setCustomerCode(customerCode);
        }else {
            orderFilter.setEmployeeCode(customerCode);
        }

        // Reuses the filter's time parameter when it already has one, otherwise starts a new one;
        // the same pattern recurs in setTimeRange and applyDateRange.
        OrderQueryParam timeParam = orderFilter.getTimeFilter();
        if (timeParam == null) {
            timeParam = new OrderQueryParam();
        }
        timeParam.setType(OrderType.CUSTOMER);

        startTime = DensityUtil.getThisYearStart();
        endTime = DensityUtil.getThisYearEnd();
        timeParam.setStartTime(startTime);
        timeParam.setEndTime(endTime);
        orderFilter.setTimeFilter(timeParam);

        // The summary type left in place is STATUS, so every loaded Order gets setShowTime(true)
        // until selectSummaryType picks another type.
        orderFilter.setSummaryType(SummaryType.STATUS);
        if (isRefund) {
            orderStatuses = OrderStatus.getRefundStatuses();
        } else {
            orderStatuses = OrderStatus.getOrderStatuses();
        }
        //2、 加载数据
        repository = OrderRepository.getInstance();
        pager = new DataListPresenter(new DataLoader() {
            @Override
            public void loadPage(final int pageNo,final int pageSize,final DataCallback<List<DataItem>> callback) {
                repository.loadOrders(orderFilter,pageNo,pageSize, new DataCallback<OrderPage>() {
                    @Override
                    public void onSuccess(OrderPage orderPage) {
                        final List<Order> records = orderPage.getRecords();
                        List<OrderSummary> summary = orderPage.getSummary();
                        // The page's summary reaches the view on every page load, before the
                        // records are converted.
                        getView2().showSummary(summary);

                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // More pages are offered only when this page came back full: with
                                // pageSize 20, 20 records enable load-more while 12 disable it.
                                getView2().setLoadMore(pageSize <= CollectionUtils.size(records));
                            }
                        });
                        List<DataItem> dataItems = CollectionUtils.map(records, new CollectionUtils.Converter<Order, DataItem>() {
                            @Override
                            public DataItem convert(int index, Order item) {
                                item.calculateParams();
                                if (orderFilter.getSummaryType()==SummaryType.STATUS){
                                    item.setShowTime(true);
                                }
                                // Each item is keyed by the order code, with the order number as
                                // its second value and the Order itself as payload.
                                return new DataItem(item.getCode(), item.getOrderNO(), item);
                            }
                        });
                        callback.onSuccess(dataItems);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code,message);
                    }
                });
            }
        });
    }




    @Override
    public void initView() {
        // Builds the status label by joining the selected statuses' names with commas; the
        // quanbuzhuangtai string is the third argument to the join.
        String statusSelected = NumberUtils.join(orderFilter.getOrderStatus(), ",", StringResources.getString(R.string.quanbuzhuangtai),
                new NumberUtils.TextConverter<OrderStatus>() {
                    @Override
                    public String convert(OrderStatus item) {
                        return item.getName();
                    }
                });
        getView2().showStatusText(statusSelected);
        // Its return value is ignored because JINNIAN is a fixed range; this sets the this-year
        // bounds and shows the range name but does not reload.
        applyDateRange(DateRange.JINNIAN);

        if (isRefund){
            getView2().showTitle(StringResources.getString(R.string.tuihuodan));
        }
        if (isRefund){
            getView2().showSummaryText(StringResources.getString(R.string.antuidanzhuangtaihuizong));
        }else {
            getView2().showSummaryText(SummaryType.STATUS.getName());
        }
        getView2().setCustomerMode(isCustomer);
    }

    @Override
    public void attachListener(DataListContract.View2 content) {
        // Wires the list both ways: the pager drives the content view and the content view calls
        // back into the pager.
        pager.attachView(content);
        content.setPresenter(pager);
    }

    @Override
    public void reload() {
        pager.reload();
    }

    @Override
    public void onLoadComplete() {
        getView2().clearList();
        getView2().hideContent();
        getView2().hideRefresh();
    }

    @Override
    public void restoreStatusSelection() {
        //1、恢复筛选状态
        getView2().resetFilterUi();

        getView2().hideContent();

        // Maps the stored statuses back to positions: with orderStatuses [A, B, C] and filter [A,
        // C] the view gets {0, 2}; a status missing from the list maps to -1.
        getView2().showOrderStatusSelection(CollectionUtils.collectKeys(orderFilter.getOrderStatus(), new CollectionUtils.KeyExtractor<OrderStatus, Integer>() {

            @Override
            public Integer getKey(OrderStatus item) {
                return orderStatuses.indexOf(item);
            }
        }));

        getView2().notifyDataChanged();
    }

    @Override
    public void showDefaultState() {
        getView2().clearList();
        getView2().resetFilterUi();
        getView2().showEmptyView();
    }

    @Override
    public void selectDateRange(int index) {
        // The index is an ordinal of DateRange; an index outside values() throws
        // ArrayIndexOutOfBoundsException.
        DateRange range = DateRange.values()[index];
        boolean isCustomize = applyDateRange(range);
        // A custom range hands the current bounds to the view and reloads nothing; setTimeRange is
        // the method that applies the chosen bounds and reloads.
        if (isCustomize) {
            TimeRange selection = new TimeRange(startTime,endTime);
            getView2().setTimeRange(selection);
        } else {
            pager.reload();
        }
    }

    @Override
    public void selectSummaryType(int index) {
        // The same ordinal sets the label, the view's summary mode and the filter, so all three
        // stay in step before the reload.
        getView2().showSummaryText(SummaryType.values()[index].getName());
        //通知合计界面
        getView2().showSummaryType(SummaryType.values()[index]);
        orderFilter.setSummaryType(SummaryType.values()[index]);
        pager.reload();
    }

    @Override
    public void setTimeRange(TimeRange range) {
        // Overwrites the shared bounds before copying them into the filter, so a later custom
        // selection starts from this range.
        startTime = range.startTime;
        endTime = range.endTime;

        OrderQueryParam timeParam = orderFilter.getTimeFilter();
        if (timeParam == null) {
            timeParam = new OrderQueryParam();
        }
        timeParam.setType(OrderType.CUSTOMER);
        timeParam.setStartTime(startTime);
        timeParam.setEndTime(endTime);
        orderFilter.setTimeFilter(timeParam);

        String fromInput = DateUtils.formatDate(startTime);
        String toInput = DateUtils.formatDate(endTime);
        String timeSelected = fromInput + "-" + toInput;
        getView2().showTimeText(timeSelected);
        pager.reload();
    }

    @Override
    public void payAgain(final Order order) {
        // canPayAgain runs on an io thread and its answer is handled on the main thread, where the
        // view may be touched.
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return repository.canPayAgain(customerCode);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean payImmediately) throws Exception {
                        // true opens the pay-again view for this order; false cancels it straight
                        // away with cancel type 0.
                        if (payImmediately) {
                            getView2().showPayAgain(order);
                        } else {
                            // 直接取消
                            cancelOrder(order.getOrderId(),0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the check is shown as a toast with its message.
                        getView2().showToast2(throwable.getMessage());
                    }
                });
    }

    //取消订单
    @Override
    public void cancelOrder(final long orderId, final int cancelType) {
        // Progress is shown before the work starts and dismissed on both the success and the error
        // path.
        getView2().showProgress();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // 取消订单
                repository.cancelOrder(orderId,1,cancelType);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        getView2().dismissProgress();
                        getView2().refreshList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView2().dismissProgress();
                        getView2().showToast2(throwable.getMessage());
                    }
                });
    }

    //应用日期关系，自定义时返回 true，由界面选择时间
    private boolean applyDateRange(DateRange range) {
        // For the four fixed ranges it stores new bounds in startTime, endTime and the filter and
        // shows the range name, but never reloads; callers decide that.
        OrderQueryParam timeParam = orderFilter.getTimeFilter();
        if (timeParam == null) {
            timeParam = new OrderQueryParam();
        }
        switch (range) {
            case BENYUE:
                timeParam.setType(OrderType.CUSTOMER);
                startTime = DensityUtil.getThisMonthStart();
                endTime = DensityUtil.getThisMonthEnd();
                timeParam.setStartTime(startTime);
                timeParam.setEndTime(endTime);
                break;
            case SHANGYUE:
                timeParam.setType(OrderType.CUSTOMER);
                startTime = DensityUtil.getLastMonthStart();
                endTime = DensityUtil.getLastMonthEnd();
                timeParam.setStartTime(startTime);
                timeParam.setEndTime(endTime);
                break;
            case JINNIAN:
                timeParam.setType(OrderType.CUSTOMER);
                startTime = DensityUtil.getThisYearStart();
                endTime = DensityUtil.getThisYearEnd();
                timeParam.setStartTime(startTime);
                timeParam.setEndTime(endTime);
                break;
            case QUNIAN:
                timeParam.setType(OrderType.CUSTOMER);
                startTime = DensityUtil.getLastYearStart();
                endTime = DensityUtil.getLastYearEnd();
                timeParam.setStartTime(startTime);
                timeParam.setEndTime(endTime);
                break;
            // CUSTOMIZE sets the type and then falls into default, returning true before the
            // filter is stored or any text shown, so the previous bounds stay in effect.
            case CUSTOMIZE:
                timeParam.setType(OrderType.CUSTOMER);
            default:
                return true;
        }
        orderFilter.setTimeFilter(timeParam);
        getView2().showTimeText(range.getName());
        return false;
    }

	/*
	**	过滤订单状态。
	 */
    @Override
    public void setOrderStatusFilter(final Set<Integer> selected) {
        // Keeps the statuses whose positions were chosen: with [A, B, C] and selected {0, 2} the
        // filter becomes [A, C]; an empty set gives an empty list.
        List<OrderStatus> subStatuses = CollectionUtils.filter(orderStatuses, new CollectionUtils.ItemFilter<OrderStatus>() {
            @Override
            public boolean isFit(int index, OrderStatus item) {
                return selected.contains(index);
            }
        });
        orderFilter.setOrderStatus(subStatuses);

        String statusSelected = NumberUtils.join(orderFilter.getOrderStatus(), ",", StringResources.getString(R.string.quanbuzhuangtai), new NumberUtils.TextConverter<OrderStatus>() {
            @Override
            public String convert(OrderStatus item) {
                return item.getName();
            }
        });
        getView2().showStatusText(statusSelected);

        pager.reload();
    }
}
