/*
 * Holds one follower's code; CustomerFollower extends it without adding members.
 */
package com.talnodex.customer.data.entity;

import java.io.Serializable;

/**
 * 客户的一个跟进人(员工编码)
 */
public class CustomerFollowerItem implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
