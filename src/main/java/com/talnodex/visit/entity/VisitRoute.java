package com.talnodex.visit.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交的拜访路线 (visitroute/add.do, modify.do): 名称, 备注, 拜访顺序方式, 缩略图, 以及按顺序排列的客户
 */
public class VisitRoute {
    /**
     * 修改时为路线 id, 新建时为空
     */
    public String id;
    public String name;
    public String remark;
    /**
     * {@link RouteOrderType}
     */
    public String visitOrderWay;
    public String picUrl;
    public List<RouteCustomer> refRouteCustomerList = new ArrayList<>();

    /**
     * 路线里的一个客户, orderIndex 从 1 开始
     */
    public static class RouteCustomer {
        public String customerCode;
        public String customerName;
        public int orderIndex;
        public String startTime;
        public String endTime;
        public String allDay;
    }
}
