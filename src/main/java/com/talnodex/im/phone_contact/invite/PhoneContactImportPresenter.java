/*
 * Drives the contact import screen. loadContacts reads device contacts on an IO thread, removes
 * those whose number belongs to a colleague or outsider, marks the ones already invited and
 * delivers the list to the view on the main thread. inviteContact sends one invitation and reports
 * the server's result string, or the failure, back to the view on the main thread. Both calls show
 * the view's loading indicator at once and hide it when the outcome is delivered, so the view must
 * be attached before either is called.
 */
package com.talnodex.im.phone_contact.invite;

import android.content.Context;

import com.google.gson.JsonElement;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.im.phone_contact.PhoneContactInviteApi;
import com.talnodex.im.phone_contact.PhoneContactManager;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;

public class PhoneContactImportPresenter extends BasePresenter<PhoneContactImportContract.View> {

    private PhoneContactInviteApi inviteApi;
    private Context context;
    private PhoneContactManager contactManager;

    public PhoneContactImportPresenter(Context context) {
        this.context = context;

        inviteApi = new PhoneContactInviteApi();
        contactManager = new PhoneContactManager();
    }

    public void loadContacts() {
        getView2().showLoading();

        // Any exception thrown while loading, filtering or marking goes to the error consumer,
        // which only hides the loading indicator; in that case the view receives no list.
        Observable.create(new ObservableOnSubscribe<List<PhoneContact>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<PhoneContact>> emitter) throws Exception {
                        List<PhoneContact> loadedContacts = contactManager.loadContacts(context);

                        // A contact is kept only if its number, as read from the device, is not
                        // among these numbers; the comparison is exact string equality.
                        final Set<String> phoneNumbers = contactManager.collectPhoneNumbers();
                        List<PhoneContact> filteredContacts = contactManager.filterContacts(loadedContacts,
                                new PhoneContactManager.ContactFilter() {
                                    @Override
                                    public boolean accept(PhoneContact contact) {
                                        return !phoneNumbers.contains(contact.getPhoneNumber());
                                    }
                                });

                        // markInvited runs only on the contacts that passed the filter, so only
                        // those can get state "ed".
                        contactManager.markInvited(filteredContacts);

                        emitter.onNext(filteredContacts);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PhoneContact>>() {
                    @Override
                    public void accept(List<PhoneContact> contacts) throws Exception {
                        getView2().hideLoading();
                        getView2().showContacts(contacts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getView2().hideLoading();
                        }
                    }
                });
    }

    public void inviteContact(final PhoneContact contact, String deptCode) {
        getView2().showLoading();

        // The server result carries no contact identity, so the final contact captured here is the
        // one that onInviteResult and onInviteFailure update.
        inviteApi.sendInvite(contact, deptCode, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> returnKey, String responseBody) {
                handleResult(returnKey, responseBody);
            }

            protected void handleResult(final RemoteResult<JsonElement> result,
                                        String responseBody) {
                // Posts only while a view is attached, and fetches the view again inside the
                // runnable on the main thread.
                if (isViewAttached()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().hideLoading();
                            getView2().onInviteResult(contact, result.getResult());
                        }
                    });
                }
            }

            @Override
            protected void onFailure(final int statusCode,
                                     boolean reLogining, final String msg) {
                // reLogining is ignored; the status code and message go to the view unchanged.
                if (isViewAttached()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView2().hideLoading();
                            getView2().onInviteFailure(contact, statusCode, msg);
                        }
                    });
                }
            }
        });
    }
}
