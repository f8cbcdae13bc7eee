/*
 * Holds one sales order's data, carries it between Android components as a Parcel or through Java
 * serialization, and turns its integer status codes into display text using StringResources. Two
 * flags are derived rather than set: hasStatusAuthority, from an AuthorityManager check chosen by
 * orderStatus, and isAllTagHide, from the marker fields. Both are filled in only when
 * calculateParams (or the determin methods) is called, so callers must run it after the order's
 * fields are populated. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;

import java.io.Serializable;
import java.math.BigDecimal;

public class Order implements Parcelable, Serializable {
    // 部门编码
    private String deptCode;
    //部门名称
    private String deptName;
    //员工编码
    private String employeeCode;
    //员工姓名
    private String employeeName;

    private String comment;
    private ConsigneeInfo consigneeInfo;// 订单收货地址
    private long createdOn;// 订单创建时间
    private String customerCode;// 客户编码
    private String customerName;// 客户名称
    private String customerNamePy;// 客户名称拼音
    private long deliveryDate;// 期望发货时间
    private int deliveryStatus;// 送货状态
    private int invoiceType;// 发票信息
    private String operatorName;// 处理人名称
    private int operatorType;// 处理人类型
    private long orderId;// 订单ID
    private String orderNO;// 订单编号
    private int orderStatus;// 订单状态
    private BigDecimal payAmount;// 金额，小数
    private int payStatus;// 回款状态
    private int rollback;// 是否有飞单
    private int specialType;// 特价、秒杀
    private int warehOutStatus;// 出库状态

    /**
     * Has no setter; only determinStatusAuthority assigns it, and it is carried through the
     * Parcel, so an unparcelled copy keeps the value computed before it was written.
     */
    private boolean hasStatusAuthority;// 是否有状态操作权限
    private boolean showTime;// 是否显示时间
    private int orderMethod;// 下单方式
    private int isCorrected;//是否被修订过  0=否，1=是
    private int isModified;// 是否被更新 0=否，1=是

    public Order() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * on one side only shifts every later read onto the wrong bytes.
     */
    protected Order(Parcel in) {
        deptCode = in.readString();
        deptName = in.readString();
        employeeCode = in.readString();
        employeeName = in.readString();
        comment = in.readString();
        // The ConsigneeInfo class loader lets the nested Parcelable be rebuilt; a null
        // consigneeInfo written by writeParcelable comes back as null.
        consigneeInfo = in.readParcelable(ConsigneeInfo.class.getClassLoader());
        createdOn = in.readLong();
        customerCode = in.readString();
        customerName = in.readString();
        customerNamePy = in.readString();
        deliveryDate = in.readLong();
        deliveryStatus = in.readInt();
        invoiceType = in.readInt();
        operatorName = in.readString();
        operatorType = in.readInt();
        orderId = in.readLong();
        orderNO = in.readString();
        orderStatus = in.readInt();
        // BigDecimal goes through serialization, so its scale survives the round trip, e.g. 12.50
        // stays 12.50 rather than becoming 12.5; a null amount comes back as null.
        payAmount = (BigDecimal) in.readSerializable();
        payStatus = in.readInt();
        rollback = in.readInt();
        specialType = in.readInt();
        warehOutStatus = in.readInt();
        // Booleans travel as single bytes, so any non-zero byte reads back as true, matching the
        // 1/0 written in writeToParcel.
        hasStatusAuthority = in.readByte() != 0;
        showTime = in.readByte() != 0;
        orderMethod = in.readInt();
        isCorrected = in.readInt();
        isModified = in.readInt();
    }

    /**
     * 部门编码
     */
    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    /**
     * 订单备注
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 订单收货地址
     */
    public ConsigneeInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    /**
     * 订单创建时间
     */
    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * 客户编码
     */
    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * 客户名称
     */
    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * 客户名称拼音
     */
    public String getCustomerNamePy() {
        return customerNamePy;
    }

    public void setCustomerNamePy(String customerNamePy) {
        this.customerNamePy = customerNamePy;
    }

    /**
     * 期望发货时间
     */
    public long getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(long deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /**
     * 送货状态
     */
    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * 发票信息
     */
    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * 处理人名称
     */
    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * 处理人类型
     */
    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * 订单ID
     */
    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * 订单编号
     */
    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    /**
     * 订单状态
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * 金额
     */
    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 回款状态
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * 是否有飞单
     */
    public int getRollback() {
        return rollback;
    }

    public void setRollback(int rollback) {
        this.rollback = rollback;
    }

    /**
     * 特价、秒杀  0=普通,1=特价,2=秒杀
     */
    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    /**
     * 出库状态
     */
    public int getWarehOutStatus() {
        return warehOutStatus;
    }

    public void setWarehOutStatus(int warehOutStatus) {
        this.warehOutStatus = warehOutStatus;
    }

    /**
     * Returns the numeric orderStatus as text, e.g. 11 gives "11", not the label from
     * getStatusText.
     */
    public String getStatus() {
        return String.valueOf(orderStatus);
    }

    /**
     * Built from orderId, not orderNO, e.g. orderId 1024 gives "1024".
     */
    public String getCode() {
        return String.valueOf(orderId);
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    public int getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public int getIsModified() {
        return isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    /**
     * Codes 0 and any value other than 1 or 2 give an empty string; codes 1 and 2 are looked up
     * through StringResources on every call, so the text follows the current resources.
     */
    public String getSpecialText() {
        String text = "";
        switch (specialType) {
            case 0:
                text = "";
                break;
            case 1:
                text = StringResources.getString(R.string.tejia);
                break;
            case 2:
                text = StringResources.getString(R.string.miaosha);
                break;
        }
        return text;
    }

    /**
     * Status codes fall in two groups, 10–16 and 20–25, and some labels are shared across them: 10
     * and 20 give the same string, as do 15 and 22, and 16 and 25. Any other code, e.g. 17 or 0,
     * gives an empty string.
     */
    public String getStatusText() {
        String text = "";
        switch (orderStatus) {
            case 10:
                text = StringResources.getString(R.string.yizuofei);
                break;
            case 11:
                text = StringResources.getString(R.string.daidingdanshenhe);
                break;
            case 12:
                text = StringResources.getString(R.string.daicaiwushenhe);
                break;
            case 13:
                text = StringResources.getString(R.string.daichukushenhe);
                break;
            case 14:
                text = StringResources.getString(R.string.daifahuoqueren);
                break;
            case 15:
                text = StringResources.getString(R.string.daishouhuoqueren);
                break;
            case 16:
                text = StringResources.getString(R.string.yiwancheng);
                break;
            case 20:
                text = StringResources.getString(R.string.yizuofei);
                break;
            case 21:
                text = StringResources.getString(R.string.daituidanshenhe);
                break;
            case 22:
                text = StringResources.getString(R.string.daishouhuoqueren);
                break;
            case 23:
                text = StringResources.getString(R.string.daituikuanqueren);
                break;
            case 24:
                text = StringResources.getString(R.string.daishoukuanqueren);
                break;
            case 25:
                text = StringResources.getString(R.string.yiwancheng);
                break;
        }
        return text;
    }

    /**
     * Not written to the Parcel, so an unparcelled Order has this false until determinTagStatus
     * runs again.
     */
    private boolean isAllTagHide;

    public boolean isAllTagHide() {
        return isAllTagHide;
    }

    public void setAllTagHide(boolean allTagHide) {
        isAllTagHide = allTagHide;
    }

    // 所有标签全部隐藏
    public void determinTagStatus() {
        isAllTagHide = false;
        if (rollback != 1 && specialType == 0 && orderMethod != 1 && isModified != 1 && isCorrected != 1) {
            isAllTagHide = true;
        }
    }

    /**
     * Maps orderStatus to an action code under "F_PSI_ORDER" and asks AuthorityManager whether
     * that action is allowed for this order's deptCode and employeeCode. Statuses with no case
     * (10, 15, 16, 20, 24, 25 or unknown codes) leave hasStatusAuthority unchanged, so it keeps
     * false on a new object or whatever value was computed or unparcelled earlier.
     */
    public void determinStatusAuthority() {
        switch (orderStatus) {
            case 11:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "APPROVAL", deptCode, employeeCode);
                break;
            case 12:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "FINANCE_APPROVAL", deptCode, employeeCode);
                break;
            case 13:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "OUTSTOCK_APPROVAL", deptCode, employeeCode);
                break;
            case 14:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "SHIP_CONFIRM", deptCode, employeeCode);
                break;
            case 21:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "REFUND_APPROVAL", deptCode, employeeCode);
                break;
            case 22:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "REFUND_RECEIPT_CONFIRM", deptCode, employeeCode);
                break;
            case 23:
                hasStatusAuthority = AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "REFUND_CONFIRM", deptCode, employeeCode);
                break;
        }
    }

    /**
     * Run after orderStatus, deptCode, employeeCode and the marker fields are filled in; no setter
     * recomputes either flag. The two calls touch different fields, so their order does not
     * matter.
     */
    public void calculateParams() {
        determinStatusAuthority();
        determinTagStatus();
    }

    /**
     * Unlike hasStatusAuthority, this queries AuthorityManager fresh on every call and passes no
     * department or employee, so the answer does not depend on this order's fields.
     */
    public boolean hasPriceAuthority(){
        return AuthorityManager.getInstance().checkAuthority("F_PSI_ORDER", "ORDER_PRICE_CHECK");
    }

    /**
     * Returns the value cached by the last determinStatusAuthority call or read from the Parcel.
     */
    public boolean hasStatusAuthority() {
        return hasStatusAuthority;
    }

    // 送货状态
    public String getDeliveryStatusText() {
        // Codes 0, 1 and 2 map to labels; any other deliveryStatus gives an empty string, which
        // getWareAndDeliveryText then skips.
        String text = "";
        switch (deliveryStatus) {
            case 0:
                text = StringResources.getString(R.string.daifahuo);
                break;
            case 1:
                text = StringResources.getString(R.string.bufenfahuo);
                break;
            case 2:
                text = StringResources.getString(R.string.yifahuo);
                break;
        }
        return text;
    }

    // 出库状态
    public String getWarehOutStatusText() {
        // Codes 0, 1 and 2 map to labels; any other warehOutStatus gives an empty string, which
        // getWareAndDeliveryText then skips.
        String text = "";
        switch (warehOutStatus) {
            case 0:
                text = StringResources.getString(R.string.weichuku);
                break;
            case 1:
                text = StringResources.getString(R.string.bufenchuku);
                break;
            case 2:
                text = StringResources.getString(R.string.yichuku);
                break;
        }
        return text;
    }

    // 出库状态 / 送货状态
    public String getWareAndDeliveryText(boolean wareAuth, boolean devAuth) {
        // Joins the warehouse text and the delivery text with "/", each included only when it is
        // non-empty and its permission flag is true. Example: both allowed with warehOutStatus 2
        // and deliveryStatus 0 gives "<warehouse text>/<delivery text>"; both refused gives "".
        String wareStatus = getWarehOutStatusText();
        String devStatus = getDeliveryStatusText();
        StringBuilder sb = new StringBuilder();

        // The slash is appended together with the warehouse text, so it is left dangling when the
        // delivery part is then skipped.
        if (!TextUtils.isEmpty(wareStatus) && wareAuth) {
            sb.append(wareStatus);
            sb.append("/");
        }
        if (!TextUtils.isEmpty(devStatus) && devAuth) {
            sb.append(devStatus);
        }

        String result = sb.toString();
        // replaceFirst removes the first "/" in the string; in the warehouse-only case, e.g.
        // "<warehouse text>/", that leaves "<warehouse text>". The pattern "/" has no regex
        // meaning, so it matches the literal character.
        if (result.endsWith("/")) {
            result = result.replaceFirst("/", "");
        }

        return result;
    }

    // 回款状态
    public String getPayStatusText() {
        // Codes 0 through 6 map to labels; any other payStatus gives an empty string.
        String text = "";
        switch (payStatus) {
            case 0:
                text = StringResources.getString(R.string.weifukuan);
                break;
            case 1:
                text = StringResources.getString(R.string.daifukuanshenghe);
                break;
            case 2:
                text = StringResources.getString(R.string.bufenfukuan);
                break;
            case 3:
                text = StringResources.getString(R.string.yifukuan);
                break;
            case 4:
                text = StringResources.getString(R.string.tuikuandaiqueren);
                break;
            case 5:
                text = StringResources.getString(R.string.weituikuan);
                break;
            case 6:
                text = StringResources.getString(R.string.yituikuan);
                break;
        }
        return text;
    }

    @Override
    public String toString() {
        // Lists every field except isAllTagHide; consigneeInfo appears through its own toString.
        return "Order{" +
                "deptCode='" + deptCode + '\'' +
                ", deptName='" + deptName + '\'' +
                ", employeeCode='" + employeeCode + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", comment='" + comment + '\'' +
                ", consigneeInfo=" + consigneeInfo +
                ", createdOn=" + createdOn +
                ", customerCode='" + customerCode + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerNamePy='" + customerNamePy + '\'' +
                ", deliveryDate=" + deliveryDate +
                ", deliveryStatus=" + deliveryStatus +
                ", invoiceType=" + invoiceType +
                ", operatorName='" + operatorName + '\'' +
                ", operatorType=" + operatorType +
                ", orderId=" + orderId +
                ", orderNO='" + orderNO + '\'' +
                ", orderStatus=" + orderStatus +
                ", payAmount=" + payAmount +
                ", payStatus=" + payStatus +
                ", rollback=" + rollback +
                ", specialType=" + specialType +
                ", warehOutStatus=" + warehOutStatus +
                ", hasStatusAuthority=" + hasStatusAuthority +
                ", showTime=" + showTime +
                ", orderMethod=" + orderMethod +
                ", isCorrected=" + isCorrected +
                ", isModified=" + isModified +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; flags are passed on to
        // the nested consigneeInfo.
        dest.writeString(deptCode);
        dest.writeString(deptName);
        dest.writeString(employeeCode);
        dest.writeString(employeeName);
        dest.writeString(comment);
        dest.writeParcelable(consigneeInfo, flags);
        dest.writeLong(createdOn);
        dest.writeString(customerCode);
        dest.writeString(customerName);
        dest.writeString(customerNamePy);
        dest.writeLong(deliveryDate);
        dest.writeInt(deliveryStatus);
        dest.writeInt(invoiceType);
        dest.writeString(operatorName);
        dest.writeInt(operatorType);
        dest.writeLong(orderId);
        dest.writeString(orderNO);
        dest.writeInt(orderStatus);
        dest.writeSerializable(payAmount);
        dest.writeInt(payStatus);
        dest.writeInt(rollback);
        dest.writeInt(specialType);
        dest.writeInt(warehOutStatus);
        // Stored as 1 or 0 because Parcel is written byte by byte here; the constructor reads any
        // non-zero byte as true.
        dest.writeByte((byte) (hasStatusAuthority ? 1 : 0));
        dest.writeByte((byte) (showTime ? 1 : 0));
        dest.writeInt(orderMethod);
        dest.writeInt(isCorrected);
        dest.writeInt(isModified);
    }

    /**
     * Android looks up this static field by name to rebuild Orders from a Parcel; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array whose entries are all
     * null.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
