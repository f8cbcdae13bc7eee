/*
 * Parcelable row passed between screens. The plain fields go straight into the parcel, while the
 * record, group, shift detail and time slot are written as JSON strings through one shared Gson
 * instance. The parcel constructor reads values in exactly the order writeToParcel writes them.
 */
package com.talnodex.attendance.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 打卡页的一行：某个班次时段的上班卡或下班卡，带已有的打卡记录和当前打卡的预判结果。
 * 考勤组、班次和记录以 JSON 写入 Parcel，随打卡页的 Intent 传递。
 */
public class AttendaceItem implements Parcelable {
    /**
     * A single Gson instance is reused for every item, both when writing and when reading.
     */
    private static final Gson GSON = new Gson();

    /** 打卡类型：1 上班、2 下班 */
    public int type;
    /** 当天的考勤类型（见 AttendDayInfo） */
    public int attendanceType;
    /** 这一卡的应打卡时间，没有为 0 */
    public long attendTime;
    /** 预判结果（见 AttendanceResultUtil） */
    public int modulatedCheckResult;
    /** 是否是当前待打的卡 */
    public boolean toBeClock;
    public AttendanceRecord record;
    public AttendanceGroupInfo group;
    public ClassInfoWrapper.ClassDetail classDetail;
    public ClassTimeListBean classTimeBean;

    public AttendaceItem() {
    }

    protected AttendaceItem(Parcel in) {
        type = in.readInt();
        attendanceType = in.readInt();
        attendTime = in.readLong();
        modulatedCheckResult = in.readInt();
        toBeClock = in.readByte() != 0;
        // This order must mirror writeToParcel. A null object is written as JSON "null" and reads
        // back as null.
        record = GSON.fromJson(in.readString(), AttendanceRecord.class);
        group = GSON.fromJson(in.readString(), AttendanceGroupInfo.class);
        classDetail = GSON.fromJson(in.readString(), ClassInfoWrapper.ClassDetail.class);
        classTimeBean = GSON.fromJson(in.readString(), ClassTimeListBean.class);
    }

    public boolean hasRecord() {
        // A record whose clock time is 0, such as a missing card, counts as no record.
        return record != null && record.getClockOn() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(attendanceType);
        dest.writeLong(attendTime);
        dest.writeInt(modulatedCheckResult);
        dest.writeByte((byte) (toBeClock ? 1 : 0));
        dest.writeString(GSON.toJson(record));
        dest.writeString(GSON.toJson(group));
        dest.writeString(GSON.toJson(classDetail));
        dest.writeString(GSON.toJson(classTimeBean));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttendaceItem> CREATOR = new Creator<AttendaceItem>() {
        @Override
        public AttendaceItem createFromParcel(Parcel in) {
            return new AttendaceItem(in);
        }

        @Override
        public AttendaceItem[] newArray(int size) {
            return new AttendaceItem[size];
        }
    };
}
