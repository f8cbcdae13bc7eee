/*
 * Parcelable shift choice holding ids, an optional name-and-description block and a selected flag.
 * The parcel holds id and groupId as nullable values, then a presence byte followed by the block's
 * name and description when present, then the selected byte. The parcel constructor reads them in
 * the same order and rebuilds the block by setting its private fields directly.
 */
package com.talnodex.attendance.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选的班次（编号 -1 表示休息）：所属考勤组、班次名称与时段说明、是否选中。
 */
public class SimpleClassWrapperInfo implements Parcelable {
    private Long id;
    private Long groupId;
    private AttendClass attendClass;
    private boolean selected;

    /**
     * Only id is set here; groupId, the shift block and selected start empty.
     */
    public SimpleClassWrapperInfo(Long id) {
        this.id = id;
    }

    protected SimpleClassWrapperInfo(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        groupId = (Long) in.readValue(Long.class.getClassLoader());
        // A presence byte of 0 means no shift block was written, so its two strings are absent.
        if (in.readByte() != 0) {
            attendClass = new AttendClass();
            attendClass.name = in.readString();
            attendClass.detailListFormatDesc = in.readString();
        }
        selected = in.readByte() != 0;
    }

    public Long getId() {
        return id;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public AttendClass getAttendClass() {
        return attendClass;
    }

    public boolean isRest() {
        // A null id is not rest; otherwise the value is unboxed, so an id of -1 gives true.
        return id != null && id == -1L;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Change this order only together with the parcel constructor, which reads the values back
        // in sequence.
        dest.writeValue(id);
        dest.writeValue(groupId);
        dest.writeByte((byte) (attendClass != null ? 1 : 0));
        if (attendClass != null) {
            dest.writeString(attendClass.name);
            dest.writeString(attendClass.detailListFormatDesc);
        }
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<SimpleClassWrapperInfo> CREATOR = new Creator<SimpleClassWrapperInfo>() {
        @Override
        public SimpleClassWrapperInfo createFromParcel(Parcel in) {
            return new SimpleClassWrapperInfo(in);
        }

        @Override
        public SimpleClassWrapperInfo[] newArray(int size) {
            return new SimpleClassWrapperInfo[size];
        }
    };

    /**
     * 班次名称和各时段的说明文字。
     */
    public static class AttendClass {
        private String name;
        private String detailListFormatDesc;

        public String getName() {
            return name;
        }

        public String getDetailListFormatDesc() {
            return detailListFormatDesc;
        }
    }
}
