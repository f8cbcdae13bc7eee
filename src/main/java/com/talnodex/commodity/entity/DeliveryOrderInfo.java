/*
 * Response model for an order's delivery view. It holds the goods still to ship, the outbound,
 * delivery and cancelled records, the order status and a freight switch. The list of warehouses a
 * customer can ship from comes back in this same type through list. Each record nests an OutInfo,
 * an optional nested DeliveryInfo and item lines whose quantities are StockAmount pairs. Inside
 * this file, the nested DeliveryInfo shadows the top-level entity of the same name. It differs
 * from it with a String sendId and a comments field.
 */
package com.talnodex.commodity.entity;

import com.talnodex.commodity.order.entity.LogisticsPackage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单的发货信息: 待发货的货品、出库记录、发货记录和作废记录; 客户可用的仓库列表(出库时选择)也用它返回
 */
public class DeliveryOrderInfo implements Serializable {
    private String customerCode;
    /**
     * A primitive int that reads 0 when absent, separate from the status each record holds.
     */
    private int orderStatus;
    /**
     * Defaults to false, so freight counts as off unless the response sets it.
     */
    private boolean enableFreight;
    /**
     * 客户可出库的仓库
     */
    private List<OutInfo> list;
    /**
     * The pending goods are wrapped in an object with its own list, not returned as a plain list.
     */
    private PreDeliverList preList;
    /**
     * The outbound, delivery and cancelled lists all share DeliverRecord, so which list holds a
     * record is what sets its meaning.
     */
    private List<DeliverRecord> outList;
    private List<DeliverRecord> deliveryList;
    private List<DeliverRecord> cancelList;

    public String getCustomerCode() {
        return customerCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public boolean isEnableFreight() {
        return enableFreight;
    }

    public List<OutInfo> getList() {
        return list;
    }

    public void setList(List<OutInfo> list) {
        this.list = list;
    }

    public PreDeliverList getPreList() {
        return preList;
    }

    public List<DeliverRecord> getOutList() {
        return outList;
    }

    public List<DeliverRecord> getDeliveryList() {
        return deliveryList;
    }

    public List<DeliverRecord> getCancelList() {
        return cancelList;
    }

    /**
     * 待发货的货品
     */
    public static class PreDeliverList implements Serializable {
        private List<OrderDetailItem> list;

        public List<OrderDetailItem> getList() {
            return list;
        }
    }

    /**
     * 一条出库或发货记录: 出库单、发货信息(发货后才有)和其中的货品
     */
    public static class DeliverRecord implements Serializable {
        private OutInfo outInfo;
        private DeliveryInfo deliveryInfo;
        private List<OrderDetailItem> list;
        /**
         * 已出库, 待发货, 已发货, 已作废
         */
        private String stateName;
        /**
         * Unlike the top-level orderStatus, the record's status has a setter, so it can be changed
         * locally after parsing.
         */
        private int orderStatus;
        private String comment;
        private String operatorName;
        private long operateTime;
        /**
         * 1: 发货记录(带发货信息)
         */
        private int isDeliveryInfo;
        /**
         * 查过的物流轨迹, 不来自订单接口
         */
        private transient LogisticsPackage packageInfo;

        public OutInfo getOutInfo() {
            return outInfo;
        }

        public DeliveryInfo getDeliveryInfo() {
            return deliveryInfo;
        }

        public List<OrderDetailItem> getList() {
            return list;
        }

        public String getStateName() {
            return stateName;
        }

        public String getComment() {
            return comment;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public long getOperateTime() {
            return operateTime;
        }

        public boolean isDeliveryInfo() {
            return isDeliveryInfo == 1;
        }

        public LogisticsPackage getPackageInfo() {
            return packageInfo;
        }

        public void setPackageInfo(LogisticsPackage packageInfo) {
            this.packageInfo = packageInfo;
        }

        /**
         * 发货记录的状态: 已发货
         */
        public void setDeliveryState() {
            // Overwrites whatever state name the server sent with the fixed shipped label, and
            // leaves orderStatus untouched.
            stateName = "已发货";
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }
    }

    /**
     * 出库单, 或可出库的仓库
     */
    public static class OutInfo implements Serializable {
        /**
         * The class comment gives two uses: as a warehouse choice, the warehouse id and name
         * matter; as an outbound record, the outbound id, code and time do.
         */
        private long warehouseId;
        private String warehouseName;
        private long warehouseOutId;
        private String warehouseOutCode;
        private long outTime;
        private BigDecimal amount;
        private String unit;

        public long getWarehouseId() {
            return warehouseId;
        }

        public String getWarehouseName() {
            return warehouseName;
        }

        public long getWarehouseOutId() {
            return warehouseOutId;
        }

        public String getWarehouseOutCode() {
            return warehouseOutCode;
        }

        public long getOutTime() {
            return outTime;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * 发货信息: 物流公司、单号、发货日期、运费、备注
     */
    public static class DeliveryInfo implements Serializable {
        /**
         * A String here, while the top-level DeliveryInfo uses a long for the same id, so
         * converting between them needs a parse.
         */
        private String sendId;
        private String expressEntCode;
        private String expressEntName;
        private String expressNo;
        private long deliveryDate;
        private BigDecimal freight;
        /**
         * Named comments here but comment in the top-level DeliveryInfo, so the two classes do not
         * share field names.
         */
        private String comments;

        public String getSendId() {
            return sendId;
        }

        public String getExpressEntCode() {
            return expressEntCode;
        }

        public String getExpressEntName() {
            return expressEntName;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public long getDeliveryDate() {
            return deliveryDate;
        }

        public BigDecimal getFreight() {
            return freight;
        }

        public String getComments() {
            return comments;
        }
    }

    /**
     * 订单的一种货品: 名称、编码、规格、单位, 库存和待出库数量, 本次出库数量
     */
    public static class OrderDetailItem implements Serializable {
        private String commodityCode;
        private String commodityName;
        private String unit;
        private List<Spec> specList;
        /**
         * storage, pre, weight and outInfo are each a StockAmount with its own unit, so they can
         * use different units and must not be added together directly.
         */
        private StockAmount storage;
        private StockAmount pre;
        private StockAmount weight;
        /**
         * 已出库的数量
         */
        private StockAmount outInfo;
        /**
         * The quantity for this outbound, and the only field of the item with a setter, so it is
         * the one changed locally.
         */
        private BigDecimal amount;

        public String getCommodityCode() {
            return commodityCode;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getUnit() {
            return unit;
        }

        public List<Spec> getSpecList() {
            return specList;
        }

        public StockAmount getStorage() {
            return storage;
        }

        public StockAmount getPre() {
            return pre;
        }

        public StockAmount getWeight() {
            return weight;
        }

        public StockAmount getOutInfo() {
            return outInfo;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }

    /**
     * 数量和单位
     */
    public static class StockAmount implements Serializable {
        /**
         * Null when the server omits it, so callers must check before doing arithmetic.
         */
        private BigDecimal amount;
        private String unit;

        public BigDecimal getAmount() {
            return amount;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * One name/value pair from an item's spec list, read-only after parsing.
     */
    public static class Spec implements Serializable {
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
