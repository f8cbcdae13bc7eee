package com.talnodex.account.entity;

/**
 * Reply of RemoteAccountApi.getNoticeConfig (psi/sms/getNoticeConfigCompanyInfo.do): the company details that
 * the account-opening SMS names.
 */
public class NoticeConfigCompanyInfo {
    private String companyName;
    private String contact;
    private String telephone;

    public String getCompanyName() {
        return companyName;
    }

    public String getContact() {
        return contact;
    }

    public String getTelephone() {
        return telephone;
    }
}
