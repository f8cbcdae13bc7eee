package com.talnodex.account.entity;

/**
 * Request of RemoteAccountApi.batchOpenAccount (psi/customer/account/batchOpenAccount.do), sent through
 * ParamsFactory.toParams: the account prefix the customers' accounts start with, their first password, and
 * whether the customers get the SMS.
 */
public class BatchOpenAccountRequest {
    private final String accountPrefix;
    private final String password;
    private final boolean notifyCustomer;

    public BatchOpenAccountRequest(String accountPrefix, String password, boolean notifyCustomer) {
        this.accountPrefix = accountPrefix;
        this.password = password;
        this.notifyCustomer = notifyCustomer;
    }
}
