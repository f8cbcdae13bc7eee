/*
 * Contact pick result that can be passed between Android components as a Parcelable. writeToParcel
 * writes the id, the name and the phone number, and CREATOR rebuilds an item through the parcel
 * constructor, which reads them back.
 */
package com.talnodex.deprecated._customer.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择客户联系人的结果: 联系人 id、姓名、电话
 */
public class CustomerContactItem implements Parcelable {
    private String id;
    private String contactName;
    private String phoneNumber;

    public CustomerContactItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other puts values into the wrong fields.
     */
    protected CustomerContactItem(Parcel in) {
        id = in.readString();
        contactName = in.readString();
        phoneNumber = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(contactName);
        dest.writeString(phoneNumber);
    }

    /**
     * Android requires this public static CREATOR field to rebuild single items and arrays from a
     * parcel.
     */
    public static final Creator<CustomerContactItem> CREATOR = new Creator<CustomerContactItem>() {
        @Override
        public CustomerContactItem createFromParcel(Parcel in) {
            return new CustomerContactItem(in);
        }

        @Override
        public CustomerContactItem[] newArray(int size) {
            return new CustomerContactItem[size];
        }
    };
}
