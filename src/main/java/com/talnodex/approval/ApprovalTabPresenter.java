/*
 * Presenter for the approval tab that fetches counts from the ApprovalDataManager singleton and
 * publishes them as sticky EventBus events, so views that register later still receive the last
 * count. The view is attached in the constructor, and count results are posted only while it stays
 * attached. Errors are ignored and the Disposables are not kept. onOperationDone asks the
 * repository whether the user is a template manager and, if so, calls release() on the view.
 */
package com.talnodex.approval;

import com.talnodex.approval.data.event.ApprovalCountEvent;
import com.talnodex.approval.data.event.PendingCountEvent;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.base.presenter.BasePresenter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ApprovalTabPresenter extends BasePresenter<ApprovalTabContract.Releasable> {
    private final ApprovalDataManager repository;

    public ApprovalTabPresenter(ApprovalTabContract.Releasable view) {
        attach(view);
        this.repository = ApprovalDataManager.getInstance();
    }

    /**
     * Fetches on the io scheduler and posts the not-read count as an ApprovalCountEvent on the
     * main thread.
     */
    public void loadPendingCount() {
        repository.getNotReadCount(getActivity2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        if (ApprovalTabPresenter.this.isViewAttached()) {
                            EventBus.getDefault().postSticky(new ApprovalCountEvent(integer));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Posts the need-to-process count as a PendingCountEvent. With no subscribeOn, the work starts
     * on the calling thread unless the repository's Single schedules itself.
     */
    public void loadHandledCount() {
        repository.getNeedToProcessCount(getActivity2())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        if (ApprovalTabPresenter.this.isViewAttached()) {
                            EventBus.getDefault().postSticky(new PendingCountEvent(integer));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Calls release() only for a true result; false and errors leave the view as it is.
     */
    public void onOperationDone() {
        repository.isTemplateManager(getActivity2())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            getView2().release();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
