/*
 * Sends account operations to a remote API and visit-customer storage to a local source, behind
 * the two interfaces it implements. The server calls (opening accounts, changing state, resetting
 * passwords, batch open, forbidding, prefix check and query, notice config) go to the injected
 * RemoteAccountApi. loadVisits and saveVisits go to a LocalAccountSourceImpl that the constructor
 * builds. Each method returns the delegate's Completable or Single unchanged, so threading and
 * error handling are left to whoever subscribes.
 */
package com.talnodex.account.data;

import com.talnodex.account.entity.AccountDetail;
import com.talnodex.account.entity.AccountOpenRequest;
import com.talnodex.account.entity.AccountPrefixInfo;
import com.talnodex.account.entity.BatchOpenAccountRequest;
import com.talnodex.account.entity.NoticeConfigCompanyInfo;
import com.talnodex.visit.entity.VisitCustomer2;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class AccountRepository implements LocalAccountSource, RemoteAccountApi {
    /**
     * Receives every server-side operation; set once in the constructor.
     */
    private RemoteAccountApi remoteApi;
    /**
     * Receives only loadVisits and saveVisits.
     */
    private LocalAccountSource localSource;

    /**
     * Only the remote side can be injected; the local source is always a new
     * LocalAccountSourceImpl.
     */
    public AccountRepository(RemoteAccountApi remoteApi) {
        this.remoteApi = remoteApi;
        localSource = new LocalAccountSourceImpl();
    }

    /**
     * Default wiring, with the remote side backed by HttpAccountApi.
     */
    public static AccountRepository create() {
        return new AccountRepository(new HttpAccountApi());
    }

    @Override
    public Completable openAccount(AccountOpenRequest request) {
        return remoteApi.openAccount(request);
    }

    @Override
    public Completable changeAccountState(String account, String state) {
        return remoteApi.changeAccountState(account, state);
    }

    /**
     * Not part of either interface; it calls the same remote method as changeAccountState.
     */
    public Completable updateAccountState(String account, String state) {
        return remoteApi.changeAccountState(account, state);
    }

    @Override
    public Completable resetPassword(String account, String password) {
        return remoteApi.resetPassword(account, password);
    }

    @Override
    public Completable batchOpenAccount(BatchOpenAccountRequest request) {
        return remoteApi.batchOpenAccount(request);
    }


    @Override
    public Completable forbidAccounts(List<String> customers) {
        return remoteApi.forbidAccounts(customers);
    }

    @Override
    public Single<Boolean> checkAccountPrefix(String accountPrefix) {
        return remoteApi.checkAccountPrefix(accountPrefix);
    }

    @Override
    public Single<NoticeConfigCompanyInfo> getNoticeConfig() {
        return remoteApi.getNoticeConfig();
    }

    @Override
    public Completable saveNoticeConfig(AccountDetail detail) {
        return remoteApi.saveNoticeConfig(detail);
    }

    @Override
    public Single<AccountPrefixInfo> getAccountPrefix() {
        return remoteApi.getAccountPrefix();
    }

    /**
     * Reads come from the local source, not the server.
     */
    @Override
    public Single<List<VisitCustomer2>> loadVisits() {
        return localSource.loadVisits();
    }

    @Override
    public Completable saveVisits(List<VisitCustomer2> visits) {
        return localSource.saveVisits(visits);
    }
}
