/*
 * Bundles a Path, its Matrix and the points behind that path, and can only be built from a Parcel
 * through CREATOR, which reads nine matrix values and a point list. The Path is not written; it is
 * rebuilt from the points.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PathMatrix implements Parcelable {
    private Path path;
    private Matrix matrix;
    private List<PointF> points;

    protected PathMatrix(Parcel in) {
        float[] arr = new float[9];
        in.readFloatArray(arr);
        matrix = new Matrix();
        matrix.setValues(arr);

        points = in.createTypedArrayList(PointF.CREATOR);
        // The rebuild treats point 0 as a moveTo and each following group of three as a cubic,
        // then adds a line to the last point. For 4 points the loop runs once, with i=1.
        if (points.size() >= 2) {
            PointF startPoint = points.get(0);
            PointF endPoint = points.get(points.size() - 1);
            path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            for (int i = 1; i < points.size() - 1; i += 3) {
                path.cubicTo(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y,
                        points.get(i + 2).x, points.get(i + 2).y);
            }
            path.lineTo(endPoint.x, endPoint.y);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] arr = new float[9];
        matrix.getValues(arr);
        dest.writeFloatArray(arr);
        dest.writeTypedList(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PathMatrix> CREATOR = new Creator<PathMatrix>() {
        @Override
        public PathMatrix createFromParcel(Parcel in) {
            return new PathMatrix(in);
        }

        @Override
        public PathMatrix[] newArray(int size) {
            return new PathMatrix[size];
        }
    };
}
