package com.talnodex.account.entity;

/**
 * Request of RemoteAccountApi.openAccount (psi/customer/account/accountOpen.do), sent through ParamsFactory.toParams; no field is named in the checkout.
 */
public class AccountOpenRequest {
}
