/*
 * Read-only reply bean filled by Gson from the create call; data may hold several ContactResult
 * entries and is null if the key is absent.
 */
package com.talnodex.deprecated._customer.net.entity;

import java.util.List;

/**
 * 新建联系人的回复: result "0" 为成功("-3" 已有相同电话的联系人), data 为新建的联系人
 */
public class ContactCreateResponse {
    private String result;
    private String desc;
    private List<ContactResult> data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<ContactResult> getData() {
        return data;
    }
}
