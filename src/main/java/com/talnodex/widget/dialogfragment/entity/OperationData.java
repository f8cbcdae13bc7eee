/*
 * Holds an operation dialog's texts, image source and button labels as plain settable fields. It
 * flattens them into a Parcel so the object can travel in a Bundle or an Intent. writeToParcel and
 * the Parcel constructor write and read the seven fields in the same order, and CREATOR is the
 * entry point Android uses to rebuild instances.
 */
package com.talnodex.widget.dialogfragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of an operation dialog: texts, an image given by URL or resource id, and the two
 * button labels (null keeps the dialog's default label).
 */
public class OperationData implements Parcelable {
    private String title;
    private String subTitle;
    private String content;
    private String imgUrl;
    /**
     * 0 until set, as the default of an int field, and the Parcel round trip keeps that value.
     */
    private int imgResId;
    private String leftBtnText;
    private String rightBtnText;

    public OperationData() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A new field has to go at
     * the same place in both methods, or later fields will pick up each other's values.
     */
    protected OperationData(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        imgResId = in.readInt();
        leftBtnText = in.readString();
        rightBtnText = in.readString();
    }

    /**
     * Android looks up this public static field by name to recreate objects from a Parcel, and
     * newArray serves typed arrays of them.
     */
    public static final Creator<OperationData> CREATOR = new Creator<OperationData>() {
        @Override
        public OperationData createFromParcel(Parcel in) {
            return new OperationData(in);
        }

        @Override
        public OperationData[] newArray(int size) {
            return new OperationData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeInt(imgResId);
        dest.writeString(leftBtnText);
        dest.writeString(rightBtnText);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }
}
