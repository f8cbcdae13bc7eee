/*
 * Read-only row of a route search result (id, route code, name, remark, customer count and creator
 * name); it exposes getters only, and customerNum reads 0 when never set.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * 拜访路线列表(搜索)的一行
 */
public class VisitRoute2 implements Serializable {
    private String id;
    private String routeCode;
    private String name;
    private String remark;
    private int customerNum;
    private String creatorName;

    public String getId() {
        return id;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public String getCreatorName() {
        return creatorName;
    }
}
