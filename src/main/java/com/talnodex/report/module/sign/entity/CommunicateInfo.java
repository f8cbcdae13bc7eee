package com.talnodex.report.module.sign.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attendance state of a day's report (its index and name), as the day's groups hand the list
 * of states on to the day detail screen.
 */
public class CommunicateInfo implements Parcelable {
    private final String index;
    private final String name;

    public CommunicateInfo(String index, String name) {
        this.index = index;
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(name);
    }

    public static final Creator<CommunicateInfo> CREATOR = new Creator<CommunicateInfo>() {
        @Override
        public CommunicateInfo createFromParcel(Parcel in) {
            return new CommunicateInfo(in.readString(), in.readString());
        }

        @Override
        public CommunicateInfo[] newArray(int size) {
            return new CommunicateInfo[size];
        }
    };
}
