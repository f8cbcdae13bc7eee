/*
 * Holds the state shared by the line, text and brush records: a transform Matrix that builds up
 * over time and a pair of x/y scale values, all written to and read from a Parcel. Each shown
 * subclass calls this class's Parcel constructor and writeToParcel before its own fields, so these
 * values always lead the stream.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

public class AbsRecord implements Parcelable {
    private Matrix matrix;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public AbsRecord() {
        matrix = new Matrix();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Applies the given matrix after the transform already held (postConcat), so successive calls
     * stack in call order.
     */
    public void concatMatrix(Matrix matrix) {
        this.matrix.postConcat(matrix);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Reads entries 0 and 4 of the nine matrix values, the x and y scale slots of an Android
     * Matrix; a plain 2x scale gives {2, 2}.
     */
    protected float[] getScaleFactors(Matrix matrix) {
        float[] scaleFactors = new float[9];
        matrix.getValues(scaleFactors);
        return new float[]{scaleFactors[0], scaleFactors[4]};
    }

    /**
     * Must read in the order writeToParcel writes: nine matrix values, then scaleX, then scaleY.
     */
    protected AbsRecord(Parcel in) {
        float[] arr = new float[9];
        in.readFloatArray(arr);
        matrix = new Matrix();
        matrix.setValues(arr);
        scaleX = in.readFloat();
        scaleY = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] arr = new float[9];
        matrix.getValues(arr);
        dest.writeFloatArray(arr);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
    }

    public static final Creator<AbsRecord> CREATOR = new Creator<AbsRecord>() {
        @Override
        public AbsRecord createFromParcel(Parcel in) {
            return new AbsRecord(in);
        }

        @Override
        public AbsRecord[] newArray(int size) {
            return new AbsRecord[size];
        }
    };
}
