/*
 * Declares how code reads and writes an order request: commodity lines, amounts, department and
 * follower, attachments, note, chargeback refund details and customer id. Amounts are exposed both
 * as display strings and as numbers.
 */
package com.talnodex.commodity.entity;

import com.talnodex.customer.data.entity.CustomerFollower;
import com.talnodex.db.entity.Department;

import java.math.BigDecimal;
import java.util.List;

public interface OrderRequest {
    /**
     * The lines are typed as Object, so callers must know what the implementation stores and cast
     * to it.
     */
    List<Object> getOrderRequestCommodityList();
    void setOrderRequestCommodityList(List<Object> list);
    String getOrderRequestCommodityListStatistics();
    String getOrderRequestOrderAmountStr();
    /**
     * The order amount is a float here, while the pay amount and the return amount use BigDecimal.
     */
    float getOrderRequestOrderAmount();
    BigDecimal getOrderRequestPayAmount();
    void setOrderRequestPayAmount(BigDecimal amount);
    Department getBelongDepartment();
    void setBelongDepartment(Department department);
    CustomerFollower getBelongFollower();
    void setBelongFollower(CustomerFollower belongFollower);
    List<OrderDetail.OrderAttachment> getOrderRequestAttachmentList();
    void setOrderRequestAttachmentList(List<OrderDetail.OrderAttachment> list);
    ChargebackRefundInfo getChargebackRequestRefundInfo();
    void setChargebackRequestRefundInfo(ChargebackRefundInfo chargebackRefundInfo);
    String getOrderRequestComment();
    void setOrderRequestComment(String string);
    String getChargebackRequestReturnAmountStr();
    BigDecimal getChargebackRequestReturnAmount();
    void setChargebackRequestReturnAmount(BigDecimal amount);
    String getRequestCustomerId();
    void setRequestCustomerId(String customerId);
}
