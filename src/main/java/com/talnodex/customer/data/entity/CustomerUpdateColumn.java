/*
 * Holds one customer field of a visit template, keeping its edit flag as the string value the
 * server uses; isUpdate and setUpdate convert between that string and a boolean. Instances travel
 * through a Parcel by way of CREATOR and the protected Parcel constructor, which read the three
 * fields in the order they are written.
 */
package com.talnodex.customer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 拜访模板中客户资料的一个字段及其能否在拜访时修改(isUpdate 为 "1" 时可改)。
 * code 为 "name"、"address" 或模板自定义字段的编码。
 */
public class CustomerUpdateColumn implements Parcelable, Serializable {
    private String code;
    private String name;
    private String isUpdate;

    protected CustomerUpdateColumn(Parcel in) {
        code = in.readString();
        name = in.readString();
        isUpdate = in.readString();
    }

    public static final Creator<CustomerUpdateColumn> CREATOR = new Creator<CustomerUpdateColumn>() {
        @Override
        public CustomerUpdateColumn createFromParcel(Parcel in) {
            return new CustomerUpdateColumn(in);
        }

        @Override
        public CustomerUpdateColumn[] newArray(int size) {
            return new CustomerUpdateColumn[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isUpdate() {
        // Only exactly "1" counts; null, "0" or any other value reads as not editable.
        return "1".equals(isUpdate);
    }

    public void setUpdate(boolean update) {
        // Always writes "1" or "0", so a flag that was null becomes "0" once it is set to false.
        isUpdate = update ? "1" : "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(isUpdate);
    }
}
