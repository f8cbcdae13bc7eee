package com.talnodex.account.entity;

/**
 * Request of RemoteAccountApi.batchOpenAccount (psi/customer/account/batchOpenAccount.do), sent through ParamsFactory.toParams; no field is named in the checkout.
 */
public class BatchOpenAccountRequest {
}
