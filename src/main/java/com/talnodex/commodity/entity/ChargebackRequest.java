/*
 * Carries a return request created on the client through the OrderRequest interface: customer,
 * goods list, attachments, comment, amounts, refund info, and owning department and follower. The
 * summary text and order amount are derived from the ChargebackInfo passed to setChargebackInfo,
 * which has no getter here. Until it is set, the summary is null, the order amount is 0 and its
 * text is empty.
 */
package com.talnodex.commodity.entity;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerFollower;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.db.entity.Department;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品退货（客户端新建）
 */
public class ChargebackRequest implements OrderRequest, Serializable {

    private String customerCode;
    private List<Object> commodityList;
    private BigDecimal payAmount;
    /**
     * Only written from outside, through setChargebackInfo, and read only by the statistics and
     * order-amount methods below.
     */
    private ChargebackInfo chargebackInfo;
    private String comment;
    /**
     * Held apart from the order amount in chargebackInfo, and reported by its own getter and
     * string form.
     */
    private BigDecimal returnAmount;
    private ChargebackRefundInfo refundInfo;
    private List<OrderDetail.OrderAttachment> attachmentList;
    private Department belongDepartment;
    private CustomerFollower belongFollower;

    public void setChargebackInfo(ChargebackInfo chargebackInfo) {
        this.chargebackInfo = chargebackInfo;
    }

    @Override
    public String getRequestCustomerId() {
        return customerCode;
    }

    @Override
    public void setRequestCustomerId(String id) {
        this.customerCode = id;
    }

    @Override
    public List<Object> getOrderRequestCommodityList() {
        return commodityList;
    }

    @Override
    public void setOrderRequestCommodityList(List<Object> commodityList) {
        // Copies the given list into a new ArrayList, so later additions to or removals from the
        // caller's list don't show here. A null argument makes addAll throw.
        this.commodityList = new ArrayList<>();
        this.commodityList.addAll(commodityList);
    }

    @Override
    public String getOrderRequestCommodityListStatistics() {
        // Joins the model count, a localized label, a comma, a second localized label and the
        // formatted total quantity into one line. The result is null when no chargebackInfo is
        // set.
        return chargebackInfo == null ? null : chargebackInfo.getModelNum() + StringResources.getString(R.string.zhonglei) + "," +
                StringResources.getString(R.string.shuliang0) + DecimalFormatter.format(chargebackInfo.getTotalNum());
    }

    @Override
    public void setOrderRequestAttachmentList(List<OrderDetail.OrderAttachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    @Override
    public List<OrderDetail.OrderAttachment> getOrderRequestAttachmentList() {
        return attachmentList;
    }

    @Override
    public ChargebackRefundInfo getChargebackRequestRefundInfo() {
        return refundInfo;
    }

    @Override
    public void setChargebackRequestRefundInfo(ChargebackRefundInfo refundInfo) {
        this.refundInfo = refundInfo;
    }

    @Override
    public void setOrderRequestComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String getOrderRequestComment() {
        return comment;
    }

    @Override
    public void setOrderRequestPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    @Override
    public BigDecimal getOrderRequestPayAmount() {
        return payAmount;
    }

    @Override
    public float getOrderRequestOrderAmount() {
        return chargebackInfo == null ? 0f: chargebackInfo.getOrderAmount();
    }

    @Override
    public String getOrderRequestOrderAmountStr() {
        // The float amount is widened to double and turned into a BigDecimal holding that exact
        // binary value, and formatAmount then decides the rounding. Appending "" turns its result
        // into a String.
        return chargebackInfo == null ? "" : DecimalFormatter.formatAmount(new BigDecimal(chargebackInfo.getOrderAmount()))+"";
    }

    @Override
    public BigDecimal getChargebackRequestReturnAmount() {
        return returnAmount;
    }

    @Override
    public String getChargebackRequestReturnAmountStr() {
        // Empty string when no return amount was set, otherwise the formatted amount as a String.
        return returnAmount == null ? "" : DecimalFormatter.formatAmount(returnAmount)+"";
    }

    @Override
    public void setChargebackRequestReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    @Override
    public Department getBelongDepartment() {
        return belongDepartment;
    }

    @Override
    public void setBelongDepartment(Department belongDepartment) {
        this.belongDepartment = belongDepartment;
    }

    @Override
    public void setBelongFollower(CustomerFollower belongFollower) {
        this.belongFollower = belongFollower;
    }

    @Override
    public CustomerFollower getBelongFollower() {
        return belongFollower;
    }
}
