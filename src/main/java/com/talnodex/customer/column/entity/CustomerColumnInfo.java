/*
 * A value holder for one template field, readable only through getters, which Android can pass
 * between components as a Parcelable. The Parcel constructor and CREATOR rebuild an instance from
 * the data that writeToParcel produced.
 */
package com.talnodex.customer.column.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户(或联系人)模板中的一个字段：编码、名称、字段类型
 */
public class CustomerColumnInfo implements Parcelable {
    private String code;
    private String name;
    private String type;

    public CustomerColumnInfo(String code, String name, String type) {
        this.code = code;
        this.name = name;
        this.type = type;
    }

    /**
     * Reads code, name and type in exactly the order writeToParcel writes them; changing one order
     * without the other swaps the fields.
     */
    protected CustomerColumnInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
        type = in.readString();
    }

    public static final Creator<CustomerColumnInfo> CREATOR = new Creator<CustomerColumnInfo>() {
        @Override
        public CustomerColumnInfo createFromParcel(Parcel in) {
            return new CustomerColumnInfo(in);
        }

        @Override
        public CustomerColumnInfo[] newArray(int size) {
            return new CustomerColumnInfo[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(type);
    }
}
