/*
 * Carries one order's fields and turns its numeric codes into display text through
 * StringResources. Each helper reads only the current field values, so setters can change the
 * output at any time. isAllTagHide is different: it changes only when determinTagStatus is called
 * or when its setter is used. Callers must therefore call determinTagStatus after setting
 * rollback, specialType, orderMethod, isModified and isCorrected.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import com.talnodex.mgm.R;
import com.talnodex.StringResources;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrderInfo {
    private String createdBy;
    private long createdOn;

    private long orderId;
    private String orderNO;
    /**
     * Read by getStatusDesc, which maps codes 10–16 and 20–25; 10 and 20 share one string, and so
     * do 16 and 25.
     */
    private int orderStatus;
    private int orderType;
    private String operatorName;
    private int operatorType;

    private String deptCode;//下单所属部门
    private String deptName;
    private String customerName;
    private String customerCode;
    private String custDeptCode;//下单所属客户部门
    private String custDeptName;
    private String employeeCode;//当前所属人code
    private String employeeName;//当前所属人
    private BigDecimal payAmount;
    private int payStatus;
    private int warehOutStatus;
    private int specialType;//0.普通 1.特价 2.秒杀
    private String orderGoodsAmount;//商品金额
    private int deliveryStatus;//发货状态（0 未发货，1 部分发货，其他 已发货）
    private int rollback;//是否已反冲
    private int orderMethod;//下单方式
    private int isCorrected;//是否已被修正
    private int isModified;//是否已被修改

    /**
     * Computed only when determinTagStatus runs and never updated automatically, so it keeps its
     * old value if the flag fields change later.
     */
    private boolean isAllTagHide;//是否全部标签都隐藏

    /**
     * Returns null for any code outside the listed cases, for example 0 or 17, so callers must
     * handle a missing label.
     */
    public String getStatusDesc() {
        switch (orderStatus) {
            case 10:
                return StringResources.getString(R.string.zuofei);
            case 11:
                return StringResources.getString(R.string.daidingdanshenhe);
            case 12:
                return StringResources.getString(R.string.daicaiwushenhe);
            case 13:
                return StringResources.getString(R.string.daichukushenhe);
            case 14:
                return StringResources.getString(R.string.daifahuoqueren);
            case 15:
                return StringResources.getString(R.string.daishouhuoqueren);
            case 16:
                return StringResources.getString(R.string.yiwancheng);
            case 20:
                return StringResources.getString(R.string.zuofei);
            case 21:
                return StringResources.getString(R.string.daituidanshenhe);
            case 22:
                return StringResources.getString(R.string.daishouhuoqueren);
            case 23:
                return StringResources.getString(R.string.daituikuanqueren);
            case 24:
                return StringResources.getString(R.string.daishoukuanqueren);
            case 25:
                return StringResources.getString(R.string.yiwancheng);
        }
        return null;
    }

    /**
     * 0 gives null and 1 gives the special-price text; every other value, including 2 and any
     * negative number, gives the second label.
     */
    public String getSpecialText() {
        if (specialType == 0) {
            return null;
        } else {
            if (1 == specialType)
                return StringResources.getString(R.string.tejia);
            else
                return StringResources.getString(R.string.miaosha);
        }
    }

    /**
     * Maps payStatus codes 0–6 to a label; any other value gives null.
     */
    public String getPayStatusDesc() {
        switch (payStatus) {
            case 0:
                return StringResources.getString(R.string.weifukuan);
            case 1:
                return StringResources.getString(R.string.fukuandaishenhe);
            case 2:
                return StringResources.getString(R.string.bufenfukuan);
            case 3:
                return StringResources.getString(R.string.yifukuan);
            case 4:
                return StringResources.getString(R.string.daiqueren);
            case 5:
                return StringResources.getString(R.string.weituikuan);
            case 6:
                return StringResources.getString(R.string.yituikuan);
        }
        return null;
    }

    /**
     * The warehouse part comes first and the delivery part second, and the comma appears only when
     * both flags are true. For example, warehOutStatus 1 with (true, false) gives only the
     * partial-out text, and (false, false) gives an empty string. For either status, any value
     * other than 0 or 1 is shown as done.
     */
    public String getWareAndDeliveryText(boolean hasWarehouseAuth, boolean hasDeliveryAuth) {
        StringBuilder builder = new StringBuilder();
        if (hasWarehouseAuth) {
            if (warehOutStatus == 0) {
                builder.append(StringResources.getString(R.string.weichuku));
            } else {
                if (1 == warehOutStatus)
                    builder.append(StringResources.getString(R.string.bufenchuku));
                else
                    builder.append(StringResources.getString(R.string.yichuku));
            }
            if (hasDeliveryAuth) {
                builder.append(",");
            }
        }
        if (hasDeliveryAuth) {
            if (deliveryStatus == 0) {
                builder.append(StringResources.getString(R.string.weifahuo));
            } else {
                if (1 == deliveryStatus)
                    builder.append(StringResources.getString(R.string.bufenfahuo));
                else
                    builder.append(StringResources.getString(R.string.yifahuo));
            }
        }
        return builder.toString();
    }

    /**
     * The result is true only when no tag applies. That means rollback is not 1, specialType is 0,
     * orderMethod is not 1, and neither isModified nor isCorrected is 1. For example, specialType
     * 2 makes it false. Because the checks compare against 1, a value such as rollback 2 still
     * counts as no tag.
     */
    public void determinTagStatus() {
        isAllTagHide = (1 != rollback //反冲
                && 0 == specialType  //秒杀 AND 特价
                && 1 != orderMethod  //下单方式
                && 1 != isModified   //修改
                && 1 != isCorrected); //系统修正
    }
}
