/*
 * Holds one contact of a customer, whether already on the server or kept only on the device:
 * newLocalCacheInstance gives a fresh contact an id with the cache prefix, and isCachedId
 * recognises such ids later. The card image has two slots, a local file path and an uploaded URL,
 * and isLocalPath reports when only the local path is filled. toJson serialises every field with
 * Gson, including the template data in contactJson.
 */
package com.talnodex.customer.data.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.deprecated._customer.net.entity.ContactJson;

import java.io.Serializable;

/**
 * 客户联系人: 所属客户、姓名、电话、名片(本地路径或上传后的地址)和模板数据
 */
public class CustomerContact implements Serializable {
    /**
     * 只存在本机缓存(ContactCache)、还没有提交的联系人的 id 前缀
     */
    private static final String CACHED_ID_PREFIX = "local_";

    private String contactId;
    private String contacts_id;
    private String customerCode;
    private String customerName;
    private String name;
    private String phoneNumber;
    private String cardUrl;
    private String cardLocalPath;
    /**
     * "1" 新建, "2" 修改
     */
    private String actionType;
    private ContactJson contactJson;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContacts_id() {
        return contacts_id;
    }

    public void setContacts_id(String contacts_id) {
        this.contacts_id = contacts_id;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCardLocalPath() {
        return cardLocalPath;
    }

    public void setCardLocalPath(String cardLocalPath) {
        this.cardLocalPath = cardLocalPath;
    }

    /**
     * 名片还没有上传(只有本地路径)
     */
    public boolean isLocalPath() {
        // True only when a local path exists and no URL does; once cardUrl is set, the card counts
        // as uploaded even if the local path is still there.
        return !TextUtils.isEmpty(cardLocalPath) && TextUtils.isEmpty(cardUrl);
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public ContactJson getContactJson() {
        return contactJson;
    }

    public void setContactJson(ContactJson contactJson) {
        this.contactJson = contactJson;
    }

    /**
     * 新的本机缓存联系人, 带一个缓存 id
     */
    public static CustomerContact newLocalCacheInstance() {
        CustomerContact contact = new CustomerContact();
        // A random UUID after the prefix keeps each cached id distinct among cached contacts, and
        // the prefix is what isCachedId later tests for.
        contact.setContactId(CACHED_ID_PREFIX + java.util.UUID.randomUUID().toString());
        return contact;
    }

    public static boolean isCachedId(String contactId) {
        // A null id gives false; the test is a plain case-sensitive prefix match.
        return contactId != null && contactId.startsWith(CACHED_ID_PREFIX);
    }

    public String toJson() {
        // Builds a new Gson on each call; with Gson's default settings, null fields are left out
        // of the output.
        return new Gson().toJson(this);
    }
}
