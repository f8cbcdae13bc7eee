/*
 * Reply bean for an update, filled by Gson, carrying only a result code and a description.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 修改联系人的回复: result "0" 为成功("-3" 已有相同电话的联系人)
 */
public class ContactUpdateResponse {
    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
