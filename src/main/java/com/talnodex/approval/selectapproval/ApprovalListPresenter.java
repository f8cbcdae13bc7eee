/*
 * Supplies the paged approval list for a search screen. initList creates a DataListPresenter that
 * starts at page 0 with 10 items per page. Its loader turns each page request into an
 * ApprovalQuery, fetches it from the repository and passes the records or the error back to the
 * list callback. The query combines the list type code, the template IDs of the types selected in
 * the shared ApprovalSelectManager singleton, a read flag for the two CHAOSONGWODE types, and the
 * search word read from the attached view at request time. refresh uses listController, so
 * initList must run first. Selection checks go to the same singleton.
 */
package com.talnodex.approval.selectapproval;

import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalPage;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalQuery;
import com.talnodex.approval.data.entity.ApprovalReadStatus;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.util.CollectionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ApprovalListPresenter extends BasePresenter<ApprovalSelectContract.SearchWordProvider> implements ApprovalSelectContract.SearchPresenter {

    private final ApprovalDataManager repository;
    private final ApprovalListType approvalType;
    private final ApprovalSelectManager selectionManager;
    /**
     * Null until initList runs. refresh calls through it.
     */
    private DataListPresenter listController;

    public ApprovalListPresenter(ApprovalSelectContract.SearchWordProvider view, ApprovalListType type) {
        attach(view);
        repository = ApprovalDataManager.getInstance();
        approvalType = type;
        selectionManager = ApprovalSelectManager.getInstance();
    }

    public void initList(DataListContract.View2 view) {
        // The loader lambda receives the requested page, the page size and a callback that must
        // get either showData or showError for each request.
        listController = new DataListPresenter(0, 10, (page, pageSize, callback) -> {
            ApprovalQuery query = buildRequest(page, pageSize);
            repository.getProcessList(query, getActivity()).subscribe(new Observer<ApprovalPage>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ApprovalPage page) {
                    handlePage(page);
                }

                private void handlePage(ApprovalPage page) {
                    // Each record is wrapped in a DataItem that carries only the process itself,
                    // which the row holder later binds as its entity.
                    callback.showData(CollectionUtils.convert(page.getRecords(), new CollectionUtils.Converter<ApprovalProcess, DataItem>() {
                        @Override
                        public DataItem convert(int index, ApprovalProcess param) {
                            return new DataItem(null, null, param);
                        }
                    }));
                }

                @Override
                public void onError(Throwable e) {
                    // Any failure is reported with code -1 and the exception's message, which may
                    // be null.
                    callback.showError(-1, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        });
        // The view is attached to the list presenter before it receives that presenter, so the two
        // are linked in both directions before any load starts.
        listController.attachView(view);
        view.setPresenter(listController);
    }

    @Override
    public boolean isSelected(ApprovalProcess process) {
        return selectionManager.isSelected(process);
    }

    public void refresh() {
        // Runs the loader again through the list presenter, so the next query uses the current
        // search word and selected types.
        listController.reload();
    }

    private ApprovalQuery buildRequest(int page, int pageSize) {
        ApprovalQuery query = new ApprovalQuery(page, pageSize);
        query.setSearchType(approvalType.getCode());
        // Only the IDs of the selected templates are sent; for example, selected templates with
        // IDs 3 and 7 give [3, 7].
        query.setTemplateIds(CollectionUtils.convert(selectionManager.getSelectedTypes(), new CollectionUtils.Converter<ApprovalTemplate, Long>() {
            @Override
            public Long convert(int index, ApprovalTemplate param) {
                return param.getTemplateId();
            }
        }));
        // Only the two CHAOSONGWODE types set a read flag: one asks for unread items and the other
        // for all. Every other type leaves the flag unset.
        if (ApprovalListType.CHAOSONGWODEWEIDU == approvalType) {
            query.setReadFlag(ApprovalReadStatus.UNREAD.getCode());
        } else if (ApprovalListType.CHAOSONGWODEQUANBU == approvalType) {
            query.setReadFlag(ApprovalReadStatus.ALL.getCode());
        }
        // The search word is read from the view each time a page is built, not cached, so a reload
        // picks up text typed since the last one.
        query.setSearchWord(getView().getSearchWord());
        return query;
    }
}
