/*
 * Describes one customer type that can be passed either as Serializable or as Parcelable. Equality
 * and hash code use only code, so two instances with the same code but a different name or orderNo
 * count as the same in lists and sets.
 */
package com.talnodex.customer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 客户类型(级别); 按 code 判断相等, orderNo 为排序号
 */
public class CustomerType implements Serializable, Parcelable {
    private String code;
    private String name;
    private int orderNo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public static final Creator<CustomerType> CREATOR = new Creator<CustomerType>() {
        @Override
        public CustomerType createFromParcel(Parcel in) {
            // Reads code, name and orderNo in the order writeToParcel writes them; changing one
            // side alone would mix up the fields.
            CustomerType type = new CustomerType();
            type.code = in.readString();
            type.name = in.readString();
            type.orderNo = in.readInt();
            return type;
        }

        @Override
        public CustomerType[] newArray(int size) {
            return new CustomerType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(orderNo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomerType)) {
            return false;
        }
        // TextUtils.equals treats two null codes as equal, so all instances without a code compare
        // equal.
        return TextUtils.equals(code, ((CustomerType) o).code);
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, which agrees with equals treating null codes as equal.
        return code == null ? 0 : code.hashCode();
    }
}
