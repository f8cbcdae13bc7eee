/*
 * Holds an order's receiver name, phone and address so they can be passed between screens as a
 * Parcel or through Java serialization.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 订单收货信息: receiver, phone and address, as the order list gives them.
 */
public class ConsigneeInfo implements Parcelable, Serializable {
    private String name;
    private String phone;
    private String address;

    /**
     * Fields are read in the same order writeToParcel writes them: name, phone, address. Changing
     * one order without the other would mix up the values.
     */
    protected ConsigneeInfo(Parcel in) {
        name = in.readString();
        phone = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; a missing phone gives "name null address".
        return name + " " + phone + " " + address;
    }

    public static final Creator<ConsigneeInfo> CREATOR = new Creator<ConsigneeInfo>() {
        @Override
        public ConsigneeInfo createFromParcel(Parcel in) {
            return new ConsigneeInfo(in);
        }

        @Override
        public ConsigneeInfo[] newArray(int size) {
            return new ConsigneeInfo[size];
        }
    };
}
