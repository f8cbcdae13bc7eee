/*
 * Declares the server-side account operations that HttpAccountApi implements and AccountRepository
 * forwards.
 */
package com.talnodex.account.data;

import com.talnodex.account.entity.AccountDetail;
import com.talnodex.account.entity.AccountOpenRequest;
import com.talnodex.account.entity.AccountPrefixInfo;
import com.talnodex.account.entity.BatchOpenAccountRequest;
import com.talnodex.account.entity.NoticeConfigCompanyInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Server-side account operations. Writes return Completable; reads return Single typed by their result.
 */
public interface RemoteAccountApi {
    Completable openAccount(AccountOpenRequest a);

    Completable changeAccountState(String account, String state);

    Completable resetPassword(String account, String password);

    Completable batchOpenAccount(BatchOpenAccountRequest a);

    Completable forbidAccounts(List<String> customers);

    /**
     * In HttpAccountApi this emits true only when the server reports the prefix's isUsed as "0".
     */
    Single<Boolean> checkAccountPrefix(String accountPrefix);

    Single<NoticeConfigCompanyInfo> getNoticeConfig();

    Completable saveNoticeConfig(AccountDetail a);

    /**
     * HttpAccountApi fails the Single instead of emitting a null AccountPrefixInfo.
     */
    Single<AccountPrefixInfo> getAccountPrefix();

}
