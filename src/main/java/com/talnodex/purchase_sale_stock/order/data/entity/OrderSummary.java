/*
 * Describes one summary row of orders. A row is keyed either by a day (dateTime) or by an order
 * status code. It gives the list a title and a detail text through the SummaryItem methods. The
 * same key decides equality: rows with a status compare by status, and rows without one compare by
 * day. The amount is shown only when the current user has the price permission.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.SummaryItem;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderStatus;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderSummary implements SummaryItem,Serializable
{
    public static final String SUMMERY_CODE = "-1";

    /**
     * 日期
     */
    private long dateTime;

    /**
     * 订单状态
     */
    private String orderStatus;

    /**
     * 数量
     */
    private long totalNum;

    /**
     * 总金额
     */
    private BigDecimal totalAmount;

    public long getDateTime()
    {
        return dateTime;
    }

    public void setDateTime(long dateTime)
    {
        this.dateTime = dateTime;
    }

    public String getOrderStatus()
    {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    public long getTotalNum()
    {
        return totalNum;
    }

    public void setTotalNum(long totalNum)
    {
        this.totalNum = totalNum;
    }

    public BigDecimal getTotalAmount()
    {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount)
    {
        this.totalAmount = totalAmount;
    }

    /**
     * An empty status marks a day row. Its title is the formatted date, with the "today" string
     * appended when dateTime falls on the current day. Otherwise the status code is resolved
     * through OrderStatus.fromCode, and an unknown code gives an empty title.
     */
    @Override
    public String getTitle()
    {
        if(TextUtils.isEmpty(getOrderStatus())){
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtils.formatDate(getDateTime()));
            // 当天的日期后追加“今天”
            if(DateFormatUtils.isSameDay(System.currentTimeMillis(), getDateTime())){
                sb.append(" ").append(StringResources.getString(R.string.jintian));
            }
            return sb.toString();
        }

        OrderStatus orderStatus = OrderStatus.fromCode(getOrderStatus());
        return orderStatus == null?"":orderStatus.getName();
    }

    /**
     * Produces "count + order unit / price". For example, totalNum 3 with the permission gives
     * "3", the unit string, " / ¥", and then the formatted totalAmount.
     */
    @Override
    public String getDetail()
    {
        StringBuilder detail = new StringBuilder();
        detail.append(getTotalNum());
        detail.append(StringResources.getString(R.string.dan));
        detail.append(" / ");

        // Without this permission, a fixed no-permission text replaces the amount, so the price is
        // never shown.
        if(AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "ORDER_PRICE_CHECK")){
            detail.append("¥").append(DecimalFormatter.format(getTotalAmount()));
        }else{
            detail.append(StringResources.getString(R.string.price_un_authority));
        }

        return detail.toString();
    }

    /**
     * Two rows with status codes are equal only when the codes match. Two rows without one are
     * equal only when their dateTime values match exactly. A day row is never equal to a status
     * row, and a non-OrderSummary is never equal to either.
     */
    @Override
    public boolean equals(Object o){
        if(o instanceof OrderSummary){
            if(!TextUtils.isEmpty(getOrderStatus()) && !TextUtils.isEmpty(((OrderSummary) o).getOrderStatus())){
                return TextUtils.equals(getOrderStatus(), ((OrderSummary) o).getOrderStatus());
            }
            if(TextUtils.isEmpty(getOrderStatus()) && TextUtils.isEmpty(((OrderSummary) o).getOrderStatus())){
                return getDateTime() ==((OrderSummary) o).getDateTime();
            }
        }
        return false;
    }
}
