/*
 * Carries a crop rectangle and a base rotation angle, and moves both across a Parcel.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropRecord implements Parcelable {
    private RectF cropRect;
    private float baseRotation;

    /**
     * Keeps the caller's RectF reference, not a copy, so later edits to that rectangle show
     * through getCropRect.
     */
    public CropRecord(RectF cropRect, float baseRotation) {
        this.cropRect = cropRect;
        this.baseRotation = baseRotation;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getBaseRotation() {
        return baseRotation;
    }

    /**
     * Reads the rectangle and then the rotation, the order writeToParcel uses; writeParcelable
     * also records the RectF class so readParcelable can recreate it.
     */
    protected CropRecord(Parcel in) {
        cropRect = in.readParcelable(RectF.class.getClassLoader());
        baseRotation = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cropRect, flags);
        dest.writeFloat(baseRotation);
    }

    public static final Creator<CropRecord> CREATOR = new Creator<CropRecord>() {
        @Override
        public CropRecord createFromParcel(Parcel in) {
            return new CropRecord(in);
        }

        @Override
        public CropRecord[] newArray(int size) {
            return new CropRecord[size];
        }
    };
}
