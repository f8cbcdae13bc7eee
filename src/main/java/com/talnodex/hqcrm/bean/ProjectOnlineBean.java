/*
 * Carries a CRM project's id, name and customer name to the online selection list, and through
 * Parcel back to the page that asked for a project.
 */
package com.talnodex.hqcrm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线选择的CRM项目
 */
public class ProjectOnlineBean implements Parcelable {
    private String id;
    private String name;
    /**
     * Not set by the public constructor, so beans built from the project list hold null here; the
     * Parcel constructor restores whatever was written.
     */
    private String customerName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomerName() {
        return customerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them: id, name, customer name.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(customerName);
    }

    /**
     * Takes only the id and name; customerName stays null.
     */
    public ProjectOnlineBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected ProjectOnlineBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        customerName = in.readString();
    }

    public static final Creator<ProjectOnlineBean> CREATOR = new Creator<ProjectOnlineBean>() {
        @Override
        public ProjectOnlineBean createFromParcel(Parcel source) {
            return new ProjectOnlineBean(source);
        }

        @Override
        public ProjectOnlineBean[] newArray(int size) {
            return new ProjectOnlineBean[size];
        }
    };
}
