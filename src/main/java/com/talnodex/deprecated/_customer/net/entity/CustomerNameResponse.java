/*
 * Reply to a name search, filled by Gson: a result code, a description, and the matching
 * CustomerBrief list, which stays null if absent.
 */
package com.talnodex.deprecated._customer.net.entity;

import java.util.List;

/**
 * 按名称查客户的回复: result "0" 为成功, data 为查到的客户
 */
public class CustomerNameResponse {
    private String result;
    private String desc;
    private List<CustomerBrief> data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<CustomerBrief> getData() {
        return data;
    }
}
