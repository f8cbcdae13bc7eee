/*
 * Loads order statistics for three stat views and turns their summary values into styled text.
 * Each view keeps its own cached OrderStatistics in statResults. loadStats first clears, drops or
 * keeps that cache, or stops early when the page asked for is past the last page. It then fetches
 * on the io scheduler and merges table records into the slot before passing the slot to the view.
 * The formatting helpers build a title span plus a comparison span whose text and colour depend on
 * the compare flag. createModule chooses the default filter label by permission level, and
 * getMenuItems lists the selectable time ranges.
 */
package com.talnodex.report.module.order.presenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.presenter.BasePresenter;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.order.OrderFormView;
import com.talnodex.report.module.order.model.OrderStatistics;
import com.talnodex.report.order.OrderReportServiceProxy;
import com.talnodex.report.permission.ReportAuthority;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class OrderStatPresenter extends BasePresenter<OrderFormView> {

    /**
     * One slot per stat view, indexed by statView, each keeping the first response for that view
     * plus the table records of later pages.
     */
    private OrderStatistics[] statResults;
    private OrderReportServiceProxy manager;

    public OrderStatPresenter(OrderFormView view) {
        super(view);
        // Three slots, so statView is expected to be 0, 1 or 2.
        statResults = new OrderStatistics[3];
        manager = OrderReportServiceProxy.create();
    }

    @SuppressLint("CheckResult")
    public void loadStats(final int statView, boolean clear, boolean isRefresh, final TimeFilter timeFilter, int showType, int statType, int selectedId, int sortBy, String sortRule, String deptCode, String customerCode, String employeeCode, String isDirect, String isNoEmp, final int pageNum) {
        final RequestParamBuilder builder = new RequestParamBuilder();
        builder.putAsJson("timeFilter", timeFilter);
        // The server numbers views from 1, so statView 0 is sent as 1.
        builder.put("statView", statView + 1);
        builder.put("isStatistics", 1);
        // The server keys differ from the argument names: showType is sent as statType, statType
        // as statParticle, and selectedId as showType.
        builder.put("statType", showType);
        builder.put("statParticle", statType);
        builder.put("showType", selectedId);
        builder.put("sortBy", sortBy);
        builder.put("sortRule", (Object) sortRule);
        if (!TextUtils.isEmpty(customerCode)) {
            builder.put("customerCode", (Object) customerCode);
        }
        if (!TextUtils.isEmpty(employeeCode)) {
            builder.put("employeeCode", (Object) employeeCode);
        }
        if (!TextUtils.isEmpty(deptCode)){
            builder.put("deptCode", (Object) deptCode);
        }
        builder.put("isDirect", (Object) isDirect);
        builder.put("isNoEmp", (Object) isNoEmp);
        builder.put("pageNum", pageNum);
        builder.put("pageSize", 20);
        // Checked in order: clear empties all three slots; otherwise isRefresh empties only this
        // view's slot so the response replaces it; otherwise, for paging, a cached table whose
        // pageCount is below pageNum ends the call with no request and no loading indicator.
        // Example: pageCount 3 and pageNum 4 return at once.
        if (clear) {
            statResults = new OrderStatistics[3];
        } else if (isRefresh) {
            statResults[statView % statResults.length] = null;
        } else if (statResults[statView] != null && statResults[statView].getTableDataList() != null && statResults[statView].getTableDataList().getPageCount() < pageNum) {
            // the requested page is past the last page
            return;
        }

        Observable.fromCallable(new Callable<RequestParams>() {
            @Override
            public RequestParams call() throws Exception {
                return builder.build();
            }
        }).flatMap(new Function<RequestParams, ObservableSource<? extends OrderStatistics>>() {
            @Override
            public ObservableSource<? extends OrderStatistics> apply(RequestParams params) throws Exception {
                return CRMRequests.fetchWithClass(AppConfig.getOrderStatisticsUrl(), params, OrderStatistics.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getView().showLoading();
            }
        }).subscribe(new Consumer<OrderStatistics>() {
            @Override
            public void accept(OrderStatistics orderStatistics) throws Exception {
                // An emptied slot, or one without a table list, takes the whole response. A filled
                // slot only gains the new table records, and its other fields stay from the first page.
                if (statResults[statView % statResults.length] == null || statResults[statView % statResults.length].getTableDataList() == null) {
                    statResults[statView % statResults.length] = orderStatistics;
                } else {
                    // Example: a slot holding 20 table records that receives page 2 with 20 more
                    // ends with 40, while its summary fields still come from the first response.
                    statResults[statView % statResults.length].getTableDataList().getRecords().addAll(orderStatistics.getTableDataList().getRecords());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view gets the whole slot for this stat view, including earlier
                        // pages.
                        getView().onDataLoaded(statResults[statView % statResults.length]);
                        getView().hideLoading();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The cached slot is left as it was, so a failed page load does not lose data
                // already shown.
                OrderFormView view = getView();
                view.hideLoading();
                view.showMessage(throwable.getMessage());
                view.onRequestFailed();
            }
        });

    }

    public OrderStatistics[] getStatResults() {
        return statResults;
    }

    /**
     * Builds two lines: a title span holding the name and the value in type, then a comparison
     * span labelled with the bishangqi string. Its text comes from formatPercent and its colour
     * from pickDefaultColor, both keyed on the compared flag.
     */
    private CharSequence buildStatText(String name, String type, String compared, String realValue, int statType) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString title;
        title = ReportTextFormatter.buildValueSpan((CharSequence) name, String.valueOf(type), "", "number", "", Color.parseColor("#333333"), 20, 12);
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        SpannableString desc = ReportTextFormatter.buildCompareSpan(StringResources.getString(R.string.bishangqi), formatPercent(compared, realValue), compared, 0xff999999, pickDefaultColor(compared), statType);
        return builder.append(title).append("\n").append(desc);
    }



    public CharSequence formatStatItem(String name, int statType, OrderStatistics.SummaryCard.SummaryValue value){
        // The summary's num becomes the title value, its compare flag picks the text and colour,
        // and its value is the percentage shown.
        return buildStatText(name,String.valueOf(value.getNum()),String.valueOf(value.getCompare()),value.getValue(),statType);
    }

    /**
     * A result of "0" always yields the chiping string. Otherwise "-" passes through, a positive
     * number gains "+" and "%", and anything else gains only "%". Examples: ("1", "12.5") gives
     * "+12.5%", ("2", "-3") gives "-3%", and ("1", "0") gives "0%".
     */
    public String formatPercent(String result, String percent) {
        String desc;
        if ("-".equals(percent)) {
            desc = percent;
        } else if (NumberUtils.parseDouble(percent) > 0) {
            desc = "+" + percent + "%";
        } else {
            desc = percent + "%";
        }
        return "0".equals(result) ? StringResources.getString(R.string.chiping) : desc;
    }

    /**
     * "-" and "0" keep the caller's colour, "1" gets 0xffe55151, and every other value, including
     * null, gets 0xff59d684.
     */
    public int pickColor(String number, int color) {
        int c;
        if ("-".equals(number) || "0".equals(number)) {
            c = color;
        } else if ("1".equals(number)) {
            c = 0xffe55151;
        } else {
            c = 0xff59d684;
        }
        return c;
    }

    public int pickDefaultColor(String result) {
        // The fallback colour is the same 0xff999999 used for the comparison label in
        // buildStatText.
        return pickColor(result, 0xff999999);
    }

    @Override
    protected ReportFilter createModule() {
        // Three permission levels choose the default label: full permission shows the enterprise
        // name, view scope shows the chakanfanwei string, and otherwise the user's own name. The
        // fifth argument is true for the first two levels and false for the last. Every level
        // starts on the default type and this quarter.
        if (AuthorityManager.getInstance().hasFullPermission(getModuleCode())) { //全部权限
            return new ReportFilter(ReportFilter.defaultType(), ReportFilter.thisQuarter(), UserInfo.getUserInfo().getEntName(), "", true, false);
        } else if (ReportAuthority.hasViewScope()) {
            return new ReportFilter(ReportFilter.defaultType(), ReportFilter.thisQuarter(), StringResources.getString(R.string.chakanfanwei), "", true, false);
        } else {
            return new ReportFilter(ReportFilter.defaultType(), ReportFilter.thisQuarter(), UserInfo.getUserInfo().getName(), "", false, false);
        }
    }

    @Override
    protected String getModuleCode() {
        // This code is the key passed to AuthorityManager in createModule.
        return "F_PSI_ORDER_STATIS";
    }

    @Override
    public ArrayList<MenuItem> getMenuItems() {
        // Ten time ranges from today to last year, in this order, each created with false as its
        // first argument.
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(false, ReportFilter.today(), null));
        list.add(new MenuItem(false, ReportFilter.yesterday(), null));
        list.add(new MenuItem(false, ReportFilter.thisWeek(), null));
        list.add(new MenuItem(false, ReportFilter.lastWeek(), null));
        list.add(new MenuItem(false, ReportFilter.thisMonth(), null));
        list.add(new MenuItem(false, ReportFilter.lastMonth(), null));
        list.add(new MenuItem(false, ReportFilter.thisQuarter(), null));
        list.add(new MenuItem(false, ReportFilter.lastQuarter(), null));
        list.add(new MenuItem(false, ReportFilter.thisYear(), null));
        list.add(new MenuItem(false, ReportFilter.lastYear(), null));
        return list;
    }
}
