/*
 * Pairs an order's numeric id with its order number so a chosen order can be passed between
 * screens as a Parcel. indexOf finds an order in a list by id.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 选中的订单: 订单 id 和订单号
 */
public class OrderNoWithId implements Parcelable {
    private long orderId;
    private String orderNo;

    public OrderNoWithId() {
    }

    /**
     * Reads in the order writeToParcel writes: the id first, then the number.
     */
    protected OrderNoWithId(Parcel in) {
        orderId = in.readLong();
        orderNo = in.readString();
    }

    /**
     * 列表中该订单 id 的位置, 没有时为 -1
     */
    public static int indexOf(List<OrderNoWithId> orders, long orderId) {
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i) != null && orders.get(i).orderId == orderId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeString(orderNo);
    }

    public static final Creator<OrderNoWithId> CREATOR = new Creator<OrderNoWithId>() {
        @Override
        public OrderNoWithId createFromParcel(Parcel in) {
            return new OrderNoWithId(in);
        }

        @Override
        public OrderNoWithId[] newArray(int size) {
            return new OrderNoWithId[size];
        }
    };
}
