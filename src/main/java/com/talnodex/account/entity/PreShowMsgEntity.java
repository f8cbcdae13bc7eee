/*
 * Carries a company name, contact and telephone between screens as a Parcelable. The three strings
 * are written and read back in the same fixed order, so any field added later must go in at the
 * same position in both places.
 */
package com.talnodex.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The company details shown in the preview of the account-opening SMS.
 */
public class PreShowMsgEntity implements Parcelable {

    private String companyName;
    private String contact;
    private String telephone;

    /**
     * Leaves all three fields null; there are no setters, so only the other constructor or the
     * parcel fills them.
     */
    public PreShowMsgEntity() {
    }

    public PreShowMsgEntity(String companyName, String contact, String telephone) {
        this.companyName = companyName;
        this.contact = contact;
        this.telephone = telephone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContact() {
        return contact;
    }

    public String getTelephone() {
        return telephone;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is company name, contact, telephone, and createFromParcel must read in
        // exactly this order.
        dest.writeString(companyName);
        dest.writeString(contact);
        dest.writeString(telephone);
    }

    public static final Creator<PreShowMsgEntity> CREATOR = new Creator<PreShowMsgEntity>() {
        @Override
        public PreShowMsgEntity createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the three readString calls return
            // company name, contact and telephone in the order they were written.
            return new PreShowMsgEntity(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PreShowMsgEntity[] newArray(int size) {
            return new PreShowMsgEntity[size];
        }
    };
}
