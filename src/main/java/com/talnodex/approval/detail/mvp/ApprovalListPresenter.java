/*
 * Feeds a paged approval list and reports its total count for the tab given by index. The
 * constructor reads the tab index, an optional creation-time range and a process id from the
 * arguments. bindList then builds a DataListPresenter whose loader turns each page request into a
 * query, fetches it and hands the records back through the loader's callback. refresh only reloads
 * that presenter, so bindList has to run first.
 */
package com.talnodex.approval.detail.mvp;

import android.os.Bundle;

import com.talnodex.approval.data.entity.ApprovalCommonTemplateQuery;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.approval.tab.ApprovalFilterManager;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.util.CollectionUtils;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;


/**
 * 审批页面Presenter
 */
public class ApprovalListPresenter extends BasePresenter<ApprovalListContract.ListView2>
    implements ApprovalListContract.ListActions {

    private final ApprovalDataManager repository;
    private final ApprovalFilterManager filterManager;

    private DataListPresenter pageList;
    /**
     * Identifies this list to the view in showCount; stays 0 when no arguments were given.
     */
    private int index;
    private String startTime;
    private String endTime;
    private String approvalId;


    public ApprovalListPresenter(ApprovalListContract.ListView2 view, Bundle args) {
        attach(view);
        repository = ApprovalDataManager.getInstance();
        filterManager = new ApprovalFilterManager();
        // Without arguments the time range and process id stay null and are passed to the query as
        // they are.
        if (args != null) {
            index = args.getInt("args_index");
            startTime = args.getString("args_start_time");
            endTime = args.getString("args_end_time");
            approvalId = args.getString("args_approval_id");
        }
    }

    @Override
    public void refresh() {
        // pageList exists only after bindList, so calling this earlier throws
        // NullPointerException.
        pageList.reload();
    }

    @Override
    public void bindList(DataListContract.View2 data) {
        // The loader runs once per page request and builds a fresh query from the page and
        // pageSize it is given.
        pageList = new DataListPresenter(0, 10, (page, pageSize, callback) -> {
            ApprovalCommonTemplateQuery query = buildQuery(page, pageSize);
            repository.getCommonTemplateProcesses(query, getActivity())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Observer() {
                          @Override
                          public void onSubscribe(Disposable disposable) {
                          }

                          @Override
                          public void onNext(Object result) {
                              handleResult((ApprovalPage) result);
                          }

                          private void handleResult(ApprovalPage result) {
                              // Each page reports the total record count to the view for this
                              // tab's index, not the size of this page.
                              getView().showCount(index, result.getRecordCount());
                              // Each record becomes the third argument of a DataItem whose first
                              // two arguments are null.
                              callback.showData(CollectionUtils.map(result.getRecords(),
                                                                    (index, source) -> new DataItem(
                                                                        null,
                                                                        null,
                                                                        source)));
                          }

                          @Override
                          public void onError(Throwable e) {
                              // Failures go to the list with a fixed -1 code and the exception
                              // message.
                              callback.showError(-1, e.getMessage());
                          }

                          @Override
                          public void onComplete() {

                          }
                      });
        });
        // Wires both directions: the list presenter drives the view, and the view calls back into
        // it.
        pageList.attachView(data);
        data.setPresenter(pageList);
    }

    private ApprovalCommonTemplateQuery buildQuery(int page, int pageSize) {
        ApprovalCommonTemplateQuery query = new ApprovalCommonTemplateQuery(page, pageSize);
        query.setCreateStartTime(startTime);
        query.setCreateEndTime(endTime);
        query.setProcessId(approvalId);
        return query;
    }

}
