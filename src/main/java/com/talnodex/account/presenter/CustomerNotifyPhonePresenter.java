/*
 * Drives the notify-phone screen. It loads the visit customers from AccountRepository on an io
 * thread and hands them to the view on the main thread. It asks CustomerRepository whether a
 * customer has contacts, so the view can offer a pick or typed entry. It saves the edited list and
 * closes the view once the save completes, and errors from load or save reach the view as a toast.
 * The load and save subscriptions share one CompositeDisposable, so release() cancels both.
 */
package com.talnodex.account.presenter;

import com.talnodex.account.CustomerNotifyPhoneView;
import com.talnodex.account.data.AccountRepository;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.visit.entity.VisitCustomer2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The customers whose notify phone is set: loaded from and saved to the local store; a phone is picked from
 * the customer's contacts when it has any, else typed.
 */
public class CustomerNotifyPhonePresenter {
    private final CustomerNotifyPhoneView view;
    private final AccountRepository repository = AccountRepository.create();
    /**
     * Holds the load and save subscriptions for release(). The contact lookup in
     * chooseFromCustomerContacts is a plain callback and is not held here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CustomerNotifyPhonePresenter(CustomerNotifyPhoneView view) {
        this.view = view;
    }

    /**
     * Shared by load and save. It runs on the main thread because both chains call observeOn
     * before subscribe. The toast text is the throwable's message, which may be null.
     */
    private final Consumer<Throwable> showError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            view.showToast(throwable.getMessage());
        }
    };

    public void loadCustomers() {
        disposables.add(repository.loadVisits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VisitCustomer2>>() {
                    @Override
                    public void accept(List<VisitCustomer2> customers) {
                        view.showCustomers(customers);
                    }
                }, showError));
    }

    public void chooseFromCustomerContacts(String customerCode) {
        CustomerRepository.getInstance().loadContacts(customerCode, false, new DataCallback<List<CustomerContactItem>>() {
            @Override
            public void onSuccess(final List<CustomerContactItem> contacts) {
                // The callback's thread is not set by this code, so the answer is posted to the
                // main thread before it touches the view. A null or empty list counts as no
                // contacts, and the view is told false.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        view.onChooseCustomerPhone(contacts != null && !contacts.isEmpty());
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed lookup is answered like an empty one; the code and message are dropped.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        view.onChooseCustomerPhone(false);
                    }
                });
            }
        });
    }

    /**
     * The view is closed only after the store reports completion; on error it stays open and shows
     * the message.
     */
    public void save(List<VisitCustomer2> customers) {
        disposables.add(repository.saveVisits(customers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        view.finish();
                    }
                }, showError));
    }

    public void release() {
        disposables.dispose();
    }
}
