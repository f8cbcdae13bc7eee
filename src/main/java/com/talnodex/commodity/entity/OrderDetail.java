/*
 * Carries one order or return order for the detail screen: codes, customer, amounts, status, staff
 * and department, delivery date, and the nested receiving address (Summary), refund account
 * (RefundInfo) and attachments (OrderAttachment). Several fields, such as type, returnAmount,
 * summary, refundInfo and the staff and department fields, have getters only, so no method in this
 * class sets them. Two readers derive values instead of returning a field: getOrderId parses the
 * string id into a number, and isReturnOrder tests the type string.
 */
package com.talnodex.commodity.entity;

import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {

    /**
     * The order id as text; getOrderId turns it into a number.
     */
    private String id;
    private String code;
    private String customerCode;
    private String customerName;
    private String statusText;
    /**
     * Amounts are BigDecimal and start null; nothing here defaults them to zero.
     */
    private BigDecimal orderAmount;
    private BigDecimal payAmount;
    private long makeTime;
    private String comment;
    /**
     * 1: 特价订单
     */
    private int specialType;
    private boolean rollback;
    /**
     * 订货方式，见 OrderMethod
     */
    private int orderMethod;
    /**
     * 1: 已修改
     */
    private int isModified;
    /**
     * 1: 已核准
     */
    private int isCorrected;
    private CodeVersion codeVersion;
    /**
     * 订单状态, 见 OrderDetailPresenter.getStatusText
     */
    private int status;
    /**
     * order 订单, return 退货单
     */
    private String type;
    private String employeeCode;
    private String employeeName;
    private String deptCode;
    private String deptName;
    private String associateOrderId;
    private BigDecimal freight;
    private BigDecimal receivedAmount;
    /**
     * A date kept as text and set through setDeliveryDate; no format is enforced here.
     */
    private String deliveryDate;
    /**
     * 退货单的退款金额
     */
    private String returnAmount;
    private Summary summary;
    private CommodityOrderInfo invoiceInfo;
    private RefundInfo refundInfo;
    private List<OrderAttachment> attachmentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    public int getIsModified() {
        return isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public int getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public CodeVersion getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(CodeVersion codeVersion) {
        this.codeVersion = codeVersion;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same status field as getStatus, so the two names are interchangeable.
     */
    public int getOrderStatus() {
        return status;
    }

    /**
     * 订单的数字 id
     */
    public long getOrderId() {
        // A null or empty id gives 0. Anything else goes to Long.parseLong, so "1024" yields 1024,
        // while a non-numeric id such as "A1", or one beyond the long range, throws
        // NumberFormatException.
        return id == null || id.isEmpty() ? 0 : Long.parseLong(id);
    }

    /**
     * Kept as the raw String, unlike the BigDecimal amounts, so formatting or parsing it is left
     * to the reader.
     */
    public String getReturnAmount() {
        return returnAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public boolean isReturnOrder() {
        // Calling equals on the literal keeps a null type from throwing; null, "order" or any
        // other text gives false.
        return "return".equals(type);
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getAssociateOrderId() {
        return associateOrderId;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public BigDecimal getReceivedAmount() {
        return receivedAmount;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Summary getSummary() {
        return summary;
    }

    public CommodityOrderInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    /**
     * Stores the given object itself; the invoice here is a CommodityOrderInfo, not an
     * InvoiceSetting.
     */
    public void setInvoiceInfo(CommodityOrderInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public RefundInfo getRefundInfo() {
        return refundInfo;
    }

    /**
     * Returns the list itself, which is null when none was set; no method here initializes it.
     */
    public List<OrderAttachment> getAttachmentList() {
        return attachmentList;
    }

    /**
     * 收货信息: 客户、收货人及其电话、地区、街道地址和定位地址
     */
    public static class Summary implements Serializable {
        /**
         * Separate from the outer OrderDetail.customerName; this class does not keep the two in
         * sync.
         */
        private String customerName;
        private String consignee;
        private String phone;
        private String telephone;
        private String provinceName;
        private String cityName;
        private String countyName;
        private String address;
        /**
         * poiName and poiDesc are held apart from address, and neither is derived from the other
         * here.
         */
        private String poiName;
        private String poiDesc;

        public String getCustomerName() {
            return customerName;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getAddress() {
            return address;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getPoiDesc() {
            return poiDesc;
        }
    }

    /**
     * 退货单的退款账户
     */
    public static class RefundInfo implements Serializable {
        /**
         * All four fields have getters only, and no constructor sets them.
         */
        private String refundName;
        private String accountName;
        private String bank;
        private String accountNumber;

        public String getRefundName() {
            return refundName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getBank() {
            return bank;
        }

        public String getAccountNumber() {
            return accountNumber;
        }
    }

    /**
     * 附件: filePath 为上传后的地址 (http...) 或本地路径
     */
    public static class OrderAttachment implements Serializable {
        private String fileName;
        private long fileSize;
        private String filePath;

        /**
         * Leaves fileName and filePath null and fileSize 0; the three-argument constructor is the
         * only way in this class to set them.
         */
        public OrderAttachment() {
        }

        public OrderAttachment(String fileName, long fileSize, String filePath) {
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
