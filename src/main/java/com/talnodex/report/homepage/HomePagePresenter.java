/*
 * Fetches one home page report card by its code and passes the result to the view. The type set
 * beforehand decides whether the response is read as a PluginReport or as a ReportConfig. It also
 * goes out with the code in the request parameters. The request runs off the main thread, and both
 * outcomes hide the progress on the main thread. Only the latest load is kept: a new load or
 * release disposes the previous one.
 */
package com.talnodex.report.homepage;

import android.text.TextUtils;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.entity.ReportConfig;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.report.plugin.entity.PluginReport;
import com.talnodex.work.entity.WorkItem;

import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one home page report card by its code from the home page report URL: a plugin card's
 * PluginReport, any other card's ReportConfig. A failed load only hides the card's progress.
 */
public class HomePagePresenter extends BasePresenter<HomePageContract.HomePageView> {

    /**
     * The card type is sent with each request and picks the response class, so setType should come
     * before loadReport.
     */
    private String type;
    private Disposable loading;

    public HomePagePresenter(HomePageContract.HomePageView view) {
        super(view);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void loadReport(String code) {
        // A load still running is disposed first, so only the latest request's result reaches the
        // view.
        if (loading != null) {
            loading.dispose();
        }
        // The plugin type maps to PluginReport; every other type, null included, maps to
        // ReportConfig.
        Class<? extends Serializable> dataClass = TextUtils.equals(WorkItem.TYPE_PLUGIN, type)
                ? PluginReport.class : ReportConfig.class;
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // view callbacks run on the main thread.
        loading = CRMRequests.fetchWithClass(AppConfig.getHomepageReportUrl(),
                RequestParamBuilder.create().put("code", code).put("type", type).buildWithKey("userStr"), dataClass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Serializable>() {
                    @Override
                    public void accept(Serializable data) throws Exception {
                        // The progress is hidden before the data is handed to the view.
                        getView().hideProgress();
                        getView().showData(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are consumed here, so RxJava does not raise them as unhandled;
                        // the view only has its progress hidden and gets no data.
                        getView().hideProgress();
                    }
                });
    }

    /**
     * The card is gone: a load under way is dropped.
     */
    public void release() {
        // The load is disposed before detach, so no result or error from it is delivered to the
        // view after it is detached.
        if (loading != null) {
            loading.dispose();
        }
        detach();
    }
}
