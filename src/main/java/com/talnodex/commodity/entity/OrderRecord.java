/*
 * Holds one history entry of an order, with its changes grouped as OperationItem sections, each a
 * subtitle over a list of OperationDetail key-value pairs. Only year can change after creation,
 * through setYear.
 */
package com.talnodex.commodity.entity;

import java.util.List;

/**
 * 订单的一条操作记录: 操作人、操作内容、时间、原因, 以及按小标题分组的变更明细(键值)
 */
public class OrderRecord {
    private long createdOn;
    private String operatorName;
    private String operatorCode;
    private String operatorContent;
    private String reason;
    private List<OperationItem> operationList;
    /**
     * 列表中显示的年份(只在年份变化处设置), 不来自服务器
     */
    private transient String year;

    public long getCreatedOn() {
        return createdOn;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperatorContent() {
        return operatorContent;
    }

    public String getReason() {
        return reason;
    }

    public List<OperationItem> getOperationList() {
        return operationList;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public static class OperationItem {
        private String subTitle;
        private List<OperationDetail> list;

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * Null when no list was filled in; the getter returns the list as held.
         */
        public List<OperationDetail> getList() {
            return list;
        }
    }

    public static class OperationDetail {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
