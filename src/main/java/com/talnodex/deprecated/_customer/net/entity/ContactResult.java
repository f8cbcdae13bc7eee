/*
 * Item of a create reply filled by Gson; the field name contacts_id is the JSON key itself.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 新建的联系人: id, 以及所属客户是否由当前用户跟进
 */
public class ContactResult {
    private String contacts_id;
    private boolean followed;

    public String getContacts_id() {
        return contacts_id;
    }

    public boolean isFollowed() {
        return followed;
    }
}
