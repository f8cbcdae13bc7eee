package com.talnodex.account.entity;

/**
 * Reply of RemoteAccountApi.getAccountPrefix (psi/customer/account/queryAccountPrefix.do); no field is read in the checkout.
 */
public class AccountPrefixInfo {
}
