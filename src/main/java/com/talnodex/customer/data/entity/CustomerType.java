package com.talnodex.customer.data.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 客户类型(级别); 按 code 判断相等, orderNo 为排序号
 */
public class CustomerType implements Serializable {
    private String code;
    private String name;
    private int orderNo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomerType)) {
            return false;
        }
        return TextUtils.equals(code, ((CustomerType) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
