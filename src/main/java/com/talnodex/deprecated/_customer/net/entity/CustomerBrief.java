/*
 * Customer found by name. SerializedName maps the JSON keys code and name onto fields with
 * different names, so renaming the fields does not break parsing.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 按名称查到的客户: 编码和名称
 */
public class CustomerBrief {
    @SerializedName("code")
    private String customer_code;
    @SerializedName("name")
    private String customer_name;

    public String getCustomer_code() {
        return customer_code;
    }

    public String getCustomer_name() {
        return customer_name;
    }
}
