/*
 * Freehand brush stroke kept as a list of points plus its creation time, on top of the AbsRecord
 * transform. The constructor stores the reciprocal of the given matrix's x and y scale as this
 * record's scale values. Points and time go through the Parcel after the AbsRecord prefix.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BrushRecord extends AbsRecord implements Parcelable, EditRecord {

    private List<PointF> points;
    private long createTime;

    /**
     * Example: a matrix scaling x by 2 and y by 0 gives scaleX 0.5 and scaleY 1.0, because a zero
     * factor falls back to 1 instead of being divided by.
     */
    public BrushRecord(Matrix matrix) {
        createTime = System.currentTimeMillis();

        float[] scaleFactor = getScaleFactors(matrix);
        if (Float.compare(scaleFactor[0], 0.0f) == 0) {
            setScaleX(1.0f);
        } else {
            setScaleX(1.0f / scaleFactor[0]);
        }
        if (Float.compare(scaleFactor[1], 0.0f) == 0) {
            setScaleY(1.0f);
        } else {
            setScaleY(1.0f / scaleFactor[1]);
        }
    }

    /**
     * The list is created on the first point, so for a record made by the constructor getPoints
     * returns null until addPoint runs.
     */
    public void addPoint(float x, float y) {
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(new PointF(x, y));
    }

    public List<PointF> getPoints() {
        return points;
    }

    @Override
    public int getType() {
        // Type code 4; each shown record type returns a different code.
        return 4;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Reads the AbsRecord prefix first, then points and createTime, mirroring writeToParcel.
     */
    protected BrushRecord(Parcel in) {
        super(in);
        points = in.createTypedArrayList(PointF.CREATOR);
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(points);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrushRecord> CREATOR = new Creator<BrushRecord>() {
        @Override
        public BrushRecord createFromParcel(Parcel in) {
            return new BrushRecord(in);
        }

        @Override
        public BrushRecord[] newArray(int size) {
            return new BrushRecord[size];
        }
    };

}
