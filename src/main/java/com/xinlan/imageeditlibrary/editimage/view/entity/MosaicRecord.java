/*
 * Mosaic stroke made of straight segments, with its own transform matrix and creation time; it
 * does not extend AbsRecord and has no scale values. Each moveTo and lineTo appends one point and
 * extends the Path in the same call. Only the points are parcelled, so the Parcel constructor
 * redraws the Path from them.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MosaicRecord implements Parcelable, EditRecord {
    private Path path;
    private Matrix matrix;
    private List<PointF> points;
    private long createTime;

    public MosaicRecord(Path path) {
        this.path = path;
        matrix = new Matrix();
        points = new ArrayList<>();
        createTime = System.currentTimeMillis();
    }

    @Override
    public int getType() {
        // Type code 3 for mosaic records.
        return 3;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Path getPath() {
        return path;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Post-concatenates, so the given matrix applies after the transform already held.
     */
    public void concatMatrix(Matrix matrix) {
        this.matrix.postConcat(matrix);
    }

    public void moveTo(float x, float y) {
        points.add(new PointF(x, y));
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        points.add(new PointF(x, y));
        path.lineTo(x, y);
    }

    /**
     * Reads createTime, the nine matrix values and the points in the order writeToParcel writes
     * them.
     */
    protected MosaicRecord(Parcel in) {
        createTime = in.readLong();

        float[] arr = new float[9];
        in.readFloatArray(arr);
        matrix = new Matrix();
        matrix.setValues(arr);

        points = in.createTypedArrayList(PointF.CREATOR);
        // Redraws with moveTo to the first point and lineTo through the rest, so three points give
        // two segments; an empty list leaves path unset.
        if (points.size() > 0) {
            PointF startPoint = points.get(0);
            path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        float[] arr = new float[9];
        matrix.getValues(arr);
        dest.writeFloatArray(arr);
        dest.writeTypedList(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MosaicRecord> CREATOR = new Creator<MosaicRecord>() {
        @Override
        public MosaicRecord createFromParcel(Parcel in) {
            return new MosaicRecord(in);
        }

        @Override
        public MosaicRecord[] newArray(int size) {
            return new MosaicRecord[size];
        }
    };
}
