/*
 * Fetches pages of order records for a report view and gathers them into one cached result.
 * loadOrders builds the request parameters, then builds them and sends the request on the io
 * scheduler through CRMRequests. On success it either replaces the cached result or appends the
 * new page's records to it, then hands the whole result to the view. getResult returns that same
 * cached object. The view's loading indicator is shown when the request chain is subscribed and
 * hidden after success or failure.
 */
package com.talnodex.report.module.order.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.talnodex.config.AppConfig;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.report.ReportView;
import com.talnodex.report.presenter.BasePresenter;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.module.order.model.CustomerStatistics;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class OrderListPresenter extends BasePresenter<ReportView<CustomerStatistics>> {
    /**
     * Holds the response for page 1, and later pages add their records into its record list, so
     * after paging it holds every page loaded so far.
     */
    private CustomerStatistics result;

    public OrderListPresenter(ReportView<CustomerStatistics> view) {
        super(view);
    }

    public CustomerStatistics getResult() {
        return result;
    }

    @SuppressLint("CheckResult")
    public void loadOrders(TimeFilter timeFilter, final int orderType, final String deptCode, final String employeeCode, final String customerCode, int sortBy, String sortRule, String isDirect, String isNoEmp, final int pageNum) {
        final RequestParamBuilder builder = new RequestParamBuilder();
        builder.putAsJson("timeFilter", timeFilter);
        builder.put("sortBy", sortBy);
        builder.put("sortRule", (Object) sortRule);
        builder.put("orderType", orderType);
        // Employee, customer and department codes are sent only when non-empty, so an empty string
        // means no filter on that field.
        if (!TextUtils.isEmpty(employeeCode)) {
            builder.put("employeeCode", (Object) employeeCode);
        }
        if (!TextUtils.isEmpty(customerCode)) {
            builder.put("customerCode", (Object) customerCode);
        }
        if (!TextUtils.isEmpty(deptCode)){
            builder.put("deptCode", (Object) deptCode);
        }
        builder.put("isDirect", (Object) isDirect);
        builder.put("isNoEmp", (Object) isNoEmp);
        builder.put("pageNum", pageNum);
        // Page size is fixed at 20, so the server's page boundaries depend on this value matching
        // across calls.
        builder.put("pageSize", 20);
        // Building the parameters inside fromCallable makes the build run on the io scheduler,
        // together with the request, not on the calling thread.
        Observable.fromCallable(new Callable<RequestParams>() {
            @Override
            public RequestParams call() throws Exception {
                return builder.build();
            }
        }).flatMap(new Function<RequestParams, ObservableSource<? extends CustomerStatistics>>() {
            @Override
            public ObservableSource<? extends CustomerStatistics> apply(RequestParams requestParams) throws Exception {
                return CRMRequests.fetchWithClass(AppConfig.getOrderRecordListUrl(), requestParams, CustomerStatistics.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs once when the chain is subscribed, before any response arrives.
                getView().showLoading();
            }
        }).subscribe(new Consumer<CustomerStatistics>() {

            @Override
            public void accept(CustomerStatistics customerStatistics) throws Exception {
                // later pages are appended to the records already loaded
                if (result != null && pageNum != 1){
                    // Example: with 20 records cached and pageNum 2 returning 20 more, the cached
                    // list grows to 40. A pageNum of 1 always replaces the cache, and a null cache
                    // takes the response whatever the page.
                    result.getRecords().addAll(customerStatistics.getRecords());
                } else {
                    result = customerStatistics;
                }

                // The view receives the accumulated result, not just the page that arrived.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDataLoaded(result);
                        getView().hideLoading();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the cached result is left unchanged, so records already shown stay
                // valid.
                ReportView<CustomerStatistics> view = getView();
                view.hideLoading();
                view.showMessage(throwable.getMessage());
                view.onRequestFailed();
            }
        });

    }
}
