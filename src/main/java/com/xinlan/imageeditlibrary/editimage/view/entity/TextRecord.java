/*
 * Placed text item with content, color, size, bounding rectangle, rotation, layout position and a
 * scale, built on the AbsRecord matrix and scale values. Its fields are public and have no
 * setters, and index starts at -1. After the AbsRecord prefix, every field goes through the Parcel
 * in one fixed order.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class TextRecord extends AbsRecord implements Parcelable, EditRecord {
    public String content;
    public int textColor;
    public float textSize;
    public RectF borderRectF;
    public int index = -1;
    public float scale;// 缩放比例
    public float rotateAngle;// 旋转角度
    public float layout_x, layout_y;

    /**
     * The scale is the reciprocal of the length of the matrix's (x scale, y scale) pair: with 3
     * and 4 it is 1/sqrt(9+16) = 0.2, and when both are 0 it falls back to 1.
     */
    public TextRecord(Matrix matrix) {
        borderRectF = new RectF();

        float[] scaleFactor = getScaleFactors(matrix);
        if (Float.compare(scaleFactor[0], 0.0f) == 0 && Float.compare(scaleFactor[1], 0.0f) == 0) {
            scale = 1.0f;
        } else {
            scale = (float) (1 / Math.sqrt(scaleFactor[0] * scaleFactor[0] + scaleFactor[1] * scaleFactor[1]));
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * The read order mirrors writeToParcel field for field; changing the order on one side
     * misreads every later value.
     */
    protected TextRecord(Parcel in) {
        super(in);
        index = in.readInt();
        content = in.readString();
        textColor = in.readInt();
        textSize = in.readFloat();
        borderRectF = in.readParcelable(RectF.class.getClassLoader());
        scale = in.readFloat();
        rotateAngle = in.readFloat();
        layout_x = in.readFloat();
        layout_y = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(index);
        dest.writeString(content);
        dest.writeInt(textColor);
        dest.writeFloat(textSize);
        dest.writeParcelable(borderRectF, flags);
        dest.writeFloat(scale);
        dest.writeFloat(rotateAngle);
        dest.writeFloat(layout_x);
        dest.writeFloat(layout_y);
    }

    public static final Creator<TextRecord> CREATOR = new Creator<TextRecord>() {
        @Override
        public TextRecord createFromParcel(Parcel in) {
            return new TextRecord(in);
        }

        @Override
        public TextRecord[] newArray(int size) {
            return new TextRecord[size];
        }
    };

}
