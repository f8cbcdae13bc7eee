package com.talnodex.account.entity;

/**
 * Reply of RemoteAccountApi.getAccountPrefix (psi/customer/account/queryAccountPrefix.do): the enterprise's
 * order-account prefix, empty while none is set.
 */
public class AccountPrefixInfo {
    private String accountPrefix;

    public String getAccountPrefix() {
        return accountPrefix;
    }
}
