/*
 * Holds a list item's code, name, level name and checked flag, and can be passed either as
 * Serializable or as Parcelable.
 */
package com.talnodex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A chosen item of a list (e.g. a customer): its code, name, level name and whether it is checked.
 */
public class ItemModel implements Serializable, Parcelable {

    private String code;
    private String name;
    private String levelName;
    private boolean check;

    public ItemModel() {
    }

    /**
     * Reads in the same order that writeToParcel writes: code, name, levelName, then the flag.
     * Changing one order without the other mixes up the fields.
     */
    protected ItemModel(Parcel in) {
        code = in.readString();
        name = in.readString();
        levelName = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, and any non-zero byte reads as
        // true.
        check = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ItemModel> CREATOR = new Creator<ItemModel>() {
        @Override
        public ItemModel createFromParcel(Parcel in) {
            return new ItemModel(in);
        }

        @Override
        public ItemModel[] newArray(int size) {
            return new ItemModel[size];
        }
    };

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

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(levelName);
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
