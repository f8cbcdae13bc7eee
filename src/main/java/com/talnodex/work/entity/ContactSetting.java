package com.talnodex.work.entity;

import java.io.Serializable;

/**
 * The enterprise's contact settings: whether a customer may hold two contacts of the same name and
 * phone (then the duplicate check of the contact form is hidden).
 */
public class ContactSetting implements Serializable {

    private boolean allowSameContact;

    public boolean isAllowSameContact() {
        return allowSameContact;
    }

    public void setAllowSameContact(boolean allowSameContact) {
        this.allowSameContact = allowSameContact;
    }
}
