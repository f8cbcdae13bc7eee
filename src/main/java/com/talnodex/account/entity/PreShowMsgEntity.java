package com.talnodex.account.entity;

/**
 * The company details shown in the preview of the account-opening SMS.
 */
public class PreShowMsgEntity {

    private String companyName;
    private String contact;
    private String telephone;

    public PreShowMsgEntity() {
    }

    public PreShowMsgEntity(String companyName, String contact, String telephone) {
        this.companyName = companyName;
        this.contact = contact;
        this.telephone = telephone;
    }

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
