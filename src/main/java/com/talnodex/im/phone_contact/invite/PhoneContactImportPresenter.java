package com.talnodex.im.phone_contact.invite;

import android.content.Context;

import com.google.gson.JsonElement;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.im.phone_contact.PhoneContactInviteApi;
import com.talnodex.im.phone_contact.PhoneContactManager;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;

import io.reactivex.c.e;
import io.reactivex.i;
import io.reactivex.j;
import io.reactivex.k;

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

    /**
     * Loads device contacts and drops those whose number belongs to a colleague or outsider. It
     * then marks already invited ones and shows the rest.
     */
    public void loadContacts() {
        getView().showLoading();

        i.a(new k<List<PhoneContact>>() {
                    @Override
                    public void a(j<List<PhoneContact>> emitter) throws Exception {
                        List<PhoneContact> loadedContacts = contactManager.loadContacts(context);

                        final Set<String> phoneNumbers = contactManager.collectPhoneNumbers();
                        List<PhoneContact> filteredContacts = contactManager.filterContacts(loadedContacts,
                                new PhoneContactManager.ContactFilter() {
                                    @Override
                                    public boolean accept(PhoneContact contact) {
                                        // Numbers are compared exactly as loaded, by string
                                        // equality.
                                        return !phoneNumbers.contains(contact.getPhoneNumber());
                                    }
                                });

                        contactManager.markInvited(filteredContacts);

                        emitter.a(filteredContacts);
                    }
                })
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.android.b.a_2.a())
                .c(new e<List<PhoneContact>>() {
                    @Override
                    public void a(List<PhoneContact> contacts) throws Exception {
                        getView().hideLoading();
                        getView().showContacts(contacts);
                    }
                });
    }

    public void inviteContact(final PhoneContact contact, String deptCode) {
        getView().showLoading();

        // Both result and failure are posted to the main thread. They are dropped if the view has
        // already detached, and then hideLoading is not called.
        inviteApi.sendInvite(contact, deptCode, new RemoteResultHandler() {
            @Override
            protected void onSuccess(Object returnKey, String responseBody) {
                handleResult((RemoteResult<JsonElement>) returnKey, responseBody);
            }

            protected void handleResult(final RemoteResult<JsonElement> result,
                                        String responseBody) {
                if (isViewAttached()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            // The server's result string decides the row state in onInviteResult.
                            getView().onInviteResult(contact, result.getResult());
                        }
                    });
                }
            }

            @Override
            protected void onFailure(final int statusCode,
                                     boolean reLogining, final String msg) {
                if (isViewAttached()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            getView().onInviteFailure(contact, statusCode, msg);
                        }
                    });
                }
            }
        });
    }
}
