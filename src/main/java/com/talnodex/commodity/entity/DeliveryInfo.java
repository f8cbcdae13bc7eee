/*
 * Write-only bean for one delivery record being submitted. It has setters only, and nothing in
 * this class reads its fields back. Unset primitives stay 0 and unset objects stay null.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 提交的一条发货记录: 出库单, 发货单(编辑时), 物流公司和单号, 发货时间, 备注, 运费
 */
public class DeliveryInfo implements Serializable {
    private long warehouseOutId;
    /**
     * A primitive long. A new record left unset carries 0 here, and the class comment ties the
     * value to editing an existing delivery.
     */
    private long sendId;
    private String expressEntCode;
    private String expressEntName;
    private String expressNo;
    private long deliveryDate;
    private String comment;
    /**
     * Null until set, since the class gives no default freight.
     */
    private BigDecimal freight;

    public void setWarehouseOutId(long warehouseOutId) {
        this.warehouseOutId = warehouseOutId;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public void setExpressEntCode(String expressEntCode) {
        this.expressEntCode = expressEntCode;
    }

    public void setExpressEntName(String expressEntName) {
        this.expressEntName = expressEntName;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setDeliveryDate(long deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }
}
