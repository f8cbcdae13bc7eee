/*
 * Loads approval search results page by page. setListener wraps a page loader in a
 * DataListPresenter and binds it to the list view. Each page request builds an ApprovalQuery from
 * the list type and the keyword read from the view, fetches it from ApprovalDataManager, and
 * reports the records or the error through the page callback. setListener must run before load or
 * reload, since pageList is null until then.
 */
package com.talnodex.approval.tab;

import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalQuery;
import com.talnodex.approval.data.entity.ApprovalReadStatus;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.util.CollectionUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 审批列表(搜索结果)
 */

public class ApprovalListPresenter extends BasePresenter<ApprovalTabContract.TitleProvider> implements ApprovalTabContract.ListRefresher {

    private final ApprovalDataManager dataSource;
    private DataListPresenter pageList;
    private final ApprovalListType type;

    public ApprovalListPresenter(ApprovalTabContract.TitleProvider view, ApprovalListType titleType) {
        attach(view);
        dataSource = ApprovalDataManager.getInstance();
        this.type = titleType;
    }

    @Override
    public void load() {
        pageList.reload();
    }

    @Override
    public void setListener(DataListContract.View2 listener) {

        // The loader runs for each page the list asks for and must answer through callback, with
        // either showData or showError.
        pageList = new DataListPresenter(0, 10, (page, pageSize, callback) -> {

            ApprovalQuery param = buildSearchParam(page, pageSize);
            dataSource.getProcessList(param, getActivity2()).subscribe(new Observer<ApprovalPage>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ApprovalPage approvalPage) {
                    handleResult(approvalPage);
                }

                public void handleResult(ApprovalPage approvalPage) {
                    // Each ApprovalProcess becomes a DataItem that carries the process as its last
                    // argument and leaves the first two arguments null.
                    callback.showData(CollectionUtils.map(approvalPage.getRecords(), new CollectionUtils.Converter<ApprovalProcess, DataItem>() {
                        @Override
                        public DataItem convert(int pos, ApprovalProcess input) {
                            return new DataItem(null, null, input);
                        }
                    }));
                }

                @Override
                public void onError(Throwable e) {
                    // Every failure is reported with code -1 and the throwable's message.
                    callback.showError(-1, e.getMessage());

                }

                @Override
                public void onComplete() {

                }

            });
        });

        // attachView and setPresenter link the page presenter and the list view in both
        // directions.
        pageList.attachView(listener);
        listener.setPresenter(pageList);

    }

    /**
     * 构建搜索参数
     */
    private ApprovalQuery buildSearchParam(int page, int pageSize) {
        ApprovalQuery params = new ApprovalQuery(page, pageSize);
        // The search type is the list type's code. Only CHAOSONGWODEWEIDU (UNREAD) and
        // CHAOSONGWODEQUANBU (ALL) set a read flag; other types leave it unset.
        params.setSearchType(type.getCode());
        // 抄送我的请求要额外处理一下已读未读
        if (ApprovalListType.CHAOSONGWODEWEIDU == type) {
            params.setReadFlag(ApprovalReadStatus.UNREAD.getCode());
        } else if (ApprovalListType.CHAOSONGWODEQUANBU == type) {
            params.setReadFlag(ApprovalReadStatus.ALL.getCode());
        }
        // The keyword is read from the view for every page, so a new search and its later pages
        // both use the current value. In ApprovalSearchActivity it is null until the first search.
        params.setSearchWord(getView2().getKeyword());
        return params;
    }

    public void reload() {
        pageList.reload();
    }
}
