/*
 * Drives an AccountView from the visit-customer list held by AccountRepository. loadAccounts
 * fetches the list and shows it; saveAccounts writes it back, announces the save on EventBus and
 * closes the view. Both run the repository call on the io scheduler and deliver results on the
 * main thread. Each shows loading on subscribe and hides it on both success and error.
 */
package com.talnodex.account.presenter;

import com.talnodex.account.AccountView;
import com.talnodex.account.data.AccountRepository;
import com.talnodex.customer.vip.base.BasePresenter;
import com.talnodex.messages.EventBusObject;
import com.talnodex.visit.entity.VisitCustomer2;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AccountPresenter extends BasePresenter<AccountView> {
    /**
     * Built with the HTTP-backed factory, though this presenter calls only the local visit
     * methods.
     */
    private final AccountRepository repository = AccountRepository.create();

    public AccountPresenter(AccountView view) {
        super(view);
    }

    public void loadAccounts() {
        repository.loadVisits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().showLoading();
                    }
                })
                .subscribe(new Consumer<List<VisitCustomer2>>() {
                    @Override
                    public void accept(List<VisitCustomer2> customerList) throws Exception {
                        // The list is shown before loading is hidden, so the view is never idle
                        // with stale data.
                        getView().showVisits(customerList);
                        getView().hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The message is the repository's RuntimeException text and can be null if
                        // the cause had none.
                        getView().showMessage(throwable.getMessage());
                        getView().hideLoading();
                    }
                });
    }

    public void saveAccounts(List<VisitCustomer2> visits) {
        repository.saveVisits(visits)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // As in loadAccounts, this runs on the caller's thread, not the io
                        // scheduler.
                        getView().showLoading();
                    }
                })
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // EventBusObject(1021) is posted before close(), so subscribers hear of
                        // the save while the view still exists.
                        EventBus.getDefault().post(new EventBusObject(1021));
                        getView().hideLoading();
                        getView().close();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the view stays open with the error message, so the user can
                        // retry.
                        getView().showMessage(throwable.getMessage());
                        getView().hideLoading();
                    }
                });
    }

}
