/*
 * Serializable bean for a contact's fixed columns. Name, phone and card URL can be changed, while
 * the two origin flags have only getters.
 */
package com.talnodex.deprecated._customer.net.entity;

import java.io.Serializable;

/**
 * 联系人的固定栏位: 姓名、电话、名片; nameFromU8/phoneFromU8 表示该项来自 U8, 不可修改
 */
public class FixedColumn implements Serializable {
    private String name;
    private String phone;
    private String cardUrl;
    /**
     * With no setter, these flags stay false unless deserialization fills them.
     */
    private boolean nameFromU8;
    private boolean phoneFromU8;

    public FixedColumn() {
    }

    /**
     * Sets only name and phone; cardUrl stays null and both flags stay false.
     */
    public FixedColumn(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public boolean isNameFromU8() {
        return nameFromU8;
    }

    public boolean isPhoneFromU8() {
        return phoneFromU8;
    }
}
