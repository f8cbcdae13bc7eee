/*
 * Carries a customer sales order created on the client through SalesOrderRequestApi. It holds the
 * input fields (customer, consignee, goods, attachments, delivery date, payment, offer, invoice,
 * comment, owner) and an OrderDetail from which display values are computed. The weight, order
 * amount and discount methods read orderInfo without a null check, so setOrderInfo must be called
 * before them. Pay amount, freight and the goods summary fall back to 0 or an empty string when
 * orderInfo is missing.
 */
package com.talnodex.commodity.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerFollower;
import com.talnodex.db.entity.Department;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.NumberFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户订单（客户端新建）
 */
public class SalesOrderRequest implements SalesOrderRequestApi, Serializable {

    private String customerCode;
    private String consigneeId;
    private List<Object> commodityList;
    private List<OrderDetail.OrderAttachment> attachmentList;
    /**
     * 0, the default, means no delivery date; the formatted getter then returns null.
     */
    private long deliveryDate;
    private BigDecimal payAmount;
    private SpecialOffer specialOffer;
    private InvoiceInfo invoiceInfo;
    private String comment;
    /**
     * Source of the weight, amounts, freight and goods summary below; set only through
     * setOrderInfo.
     */
    private OrderDetail orderInfo;
    private Department belongDepartment;
    private CustomerFollower belongFollower;

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    @Override
    public void setOrderInfo(OrderDetail orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void setBelongDepartment(Department department) {
        this.belongDepartment = department;
    }

    @Override
    public Department getBelongDepartment() {
        return belongDepartment;
    }

    @Override
    public void setBelongFollower(CustomerFollower belongFollower) {
        this.belongFollower = belongFollower;
    }

    @Override
    public CustomerFollower getBelongFollower() {
        return belongFollower;
    }

    @Override
    public String getRequestCustomerId() {
        return customerCode;
    }

    @Override
    public String getRequestCustomerName() {
        // Always null; only the customer code is kept.
        return null;
    }

    @Override
    public String getRequestCustomerConsigneeId() {
        return consigneeId;
    }

    @Override
    public void setRequestCustomerConsigneeId(String consigneeId) {
        this.consigneeId = consigneeId;
    }

    @Override
    public InvoiceInfo getOrderRequestInvoiceInfo() {
        return invoiceInfo;
    }

    @Override
    public void setOrderRequestInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    @Override
    public void setOrderRequestCommodityList(List<? extends Object> commodityList) {
        this.commodityList = new ArrayList<>();
        // Copies into a new ArrayList, so later changes to the caller's list don't show here. A
        // null argument makes addAll throw.
        this.commodityList.addAll(commodityList);
    }

    @Override
    public List<Object> getOrderRequestCommodityList() {
        return commodityList;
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
    public String getOrderRequestWeightStr() {
        // The formatted weight is followed directly by the unit text, with no space between.
        return DecimalFormatter.format(orderInfo.getWeight()) + orderInfo.getWeightUnit();
    }

    @Override
    public BigDecimal getOrderRequestOrderPayAmount() {
        // Whatever orderInfo.getPayAmount returns goes to the BigDecimal constructor. Any
        // exception there, including an unparsable value or a missing orderInfo, is printed and 0
        // is returned instead.
        try {
            return new BigDecimal(orderInfo.getPayAmount());
        } catch (Exception e) {
            e.printStackTrace();
            return new BigDecimal(0);
        }
    }

    @Override
    public BigDecimal getOrderRequestOrderAmount() {
        // Order amount less discount, e.g. 100 − 15 = 85.
        return orderInfo.getOrderAmount().subtract(orderInfo.getDiscountAmount());
    }

    @Override
    public String getOrderRequestOrderAmountStr(boolean fg) {
        BigDecimal amount = orderInfo.getOrderAmount().subtract(orderInfo.getDiscountAmount());
        // The extra localized suffix is added only when fg is true and an invoice is set and in
        // use. Otherwise the bare formatted amount is returned as a String.
        return invoiceInfo == null || invoiceInfo.isNotUseInvoice() || !fg? DecimalFormatter.formatAmount(amount)+"" :
                DecimalFormatter.formatAmount(amount) + StringResources.getString(R.string.hanshui);
    }

    @Override
    public String getOrderRequestDiscountAmountStr() {
        return NumberFormatter.format(orderInfo.getDiscountAmount(),2,false);
    }

    @Override
    public SpecialOffer getOderRequestSpecialOffer() {
        return specialOffer;
    }

    @Override
    public void setOrderRequestSpecialOffer(SpecialOffer sp) {
        this.specialOffer = sp;
    }

    @Override
    public BigDecimal getOrderRequestFreightAmount() {
        // Freight is 0 when orderInfo is missing or its freight text is null or empty. Other text
        // that BigDecimal cannot parse throws NumberFormatException.
        return orderInfo== null|| TextUtils.isEmpty(orderInfo.getFreightAmount())?
                new BigDecimal(0):new BigDecimal(orderInfo.getFreightAmount());
    }

    @Override
    public void setOrderRequestDeliveryDate(long date) {
        this.deliveryDate = date;
    }

    @Override
    public long getOrderRequestDeliveryDate() {
        return deliveryDate;
    }

    @Override
    public String getOrderRequestDeliveryDateStr() {
        // Positive timestamps are formatted with a year-month-day pattern; 0 or a negative value
        // gives null.
        return deliveryDate>0? DateFormatUtils.format(deliveryDate, "yyyy年MM月dd日"):null;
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
    public void setOrderRequestCommodityListStatistics(String modelNum) {
    }

    @Override
    public String getOrderRequestCommodityListStatistics() {
        // Returns an empty string when no order info is set, not null as ChargebackRequest does.
        if (orderInfo == null) return "";
        StringBuilder sb = new StringBuilder();
        // The model count and total quantity of the goods, each 0 when commodity info is missing,
        // are joined with localized labels and a comma.
        sb.append(orderInfo.getCommodityInfo() == null? 0 : orderInfo.getCommodityInfo().getModelNum())
            .append(StringResources.getString(R.string.zhonglei)).append(",").append(StringResources.getString(R.string.shuliang0))
            .append(orderInfo.getCommodityInfo() == null?0: DecimalFormatter.format(orderInfo.getCommodityInfo().getTotalNum()));
        // Giveaway counts are appended after " / " only when giveaway info exists with a positive
        // total and at least one model. A positive total with zero models is left out.
        if (orderInfo.getGiveawayInfo() != null && orderInfo.getGiveawayInfo().getTotalNum().compareTo(new BigDecimal(0))>0
                && orderInfo.getGiveawayInfo().getModelNum() >0) {
            sb.append(" / ").append(orderInfo.getGiveawayInfo().getModelNum())
            .append(StringResources.getString(R.string.zhonglei)).append(",").append(StringResources.getString(R.string.shuliang0))
            .append(DecimalFormatter.format(orderInfo.getGiveawayInfo().getTotalNum()));
        }
        return sb.toString();
    }


}
