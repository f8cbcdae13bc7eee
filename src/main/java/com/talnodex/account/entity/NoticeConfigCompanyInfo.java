package com.talnodex.account.entity;

/**
 * Reply of RemoteAccountApi.getNoticeConfig (psi/sms/getNoticeConfigCompanyInfo.do); no field is read in the checkout.
 */
public class NoticeConfigCompanyInfo {
}
