/*
 * Holds one delivery record as data loaded from elsewhere: its numbers, maker, state, amounts,
 * count totals, line items, delivery and warehouse details, and change log. Only the freight and
 * the logistics package have setters. packageInfo is transient, so Java serialization leaves it
 * out, and it must be filled in again after such a copy.
 */
package com.talnodex.commodity.order.entity;

import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.entity.OrderRecord;

import java.math.BigDecimal;
import java.util.List;

/**
 * 一张发货单(退货单为客户退回的一批货)及其收货: 单号、时间、经办人、状态(1 为已作废)、
 * 货品、合计、运费、应付(应退)金额、发货信息、入库仓库和修改记录
 */
public class ChangeLogDetail {
    private String sendId;
    private String sendNo;
    private long makeTime;
    private String managerName;
    /**
     * The raw state code; ReceiptShouhuoquerenAdpater shows stateName, the display text, and never
     * reads this code.
     */
    private int state;
    private String stateName;
    private boolean editAble;
    /**
     * Money fields are BigDecimal and stay null when the data has no value for them, so callers
     * should check for null before doing arithmetic.
     */
    private BigDecimal freight;
    private BigDecimal amount;
    private CountInfo countInfo;
    private List<OrderItem> modelList;
    private DeliveryOrderInfo.DeliveryInfo deliveryInfo;
    private String warehouseName;
    private List<OrderRecord> logList;
    /**
     * 物流轨迹, 由物流接口另行查询后填入
     */
    private transient LogisticsPackage packageInfo;

    public String getSendId() {
        return sendId;
    }

    public String getSendNo() {
        return sendNo;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public String getManagerName() {
        return managerName;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    /**
     * The only setter among the loaded fields, which lets the freight be replaced after the record
     * has been read.
     */
    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public CountInfo getCountInfo() {
        return countInfo;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null when the data had no line
     * items.
     */
    public List<OrderItem> getModelList() {
        return modelList;
    }

    public DeliveryOrderInfo.DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public List<OrderRecord> getLogList() {
        return logList;
    }

    public LogisticsPackage getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(LogisticsPackage packageInfo) {
        this.packageInfo = packageInfo;
    }

    /**
     * 发货(退货)与收货的数量和货值合计
     */
    public static class CountInfo {
        /**
         * Send and receive figures are kept as separate pairs, and nothing here checks one against
         * the other.
         */
        private BigDecimal sendNum;
        private BigDecimal sendAmount;
        private BigDecimal receiveNum;
        private BigDecimal receiveAmount;

        public BigDecimal getSendNum() {
            return sendNum;
        }

        public BigDecimal getSendAmount() {
            return sendAmount;
        }

        public BigDecimal getReceiveNum() {
            return receiveNum;
        }

        public BigDecimal getReceiveAmount() {
            return receiveAmount;
        }
    }
}
