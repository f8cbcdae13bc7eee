/*
 * Stroked line kept twice: as a Path for drawing and as a flat list of points that can be
 * parcelled, because the Path itself is not written. moveTo adds one point, while cubicTo and
 * lineTo each add three. After the first point the list therefore falls into groups of three,
 * which the Parcel constructor replays as cubic curves. The AbsRecord matrix and scale values are
 * written ahead of the stroke fields.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LineRecord extends AbsRecord implements Parcelable, EditRecord {
    private Path path;
    private List<PointF> points;
    private int strokeColor;
    private float strokeWidth;
    /**
     * Changed only through setScaleForStrokeWidth; it is 0 until then and is carried across the
     * Parcel.
     */
    private float scaleForStrokeWidth;

    public LineRecord(Path path, int strokeColor, float strokeWidth) {
        this.path = path;
        points = new ArrayList<>();
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public float getScaleForStrokeWidth() {
        return scaleForStrokeWidth;
    }

    public void setScaleForStrokeWidth(float scaleForStrokeWidth) {
        this.scaleForStrokeWidth = scaleForStrokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Path getPath() {
        return path;
    }

    public void moveTo(float x, float y) {
        points.add(new PointF(x, y));
        path.moveTo(x, y);
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        points.add(new PointF(x1, y1));
        points.add(new PointF(x2, y2));
        points.add(new PointF(x3, y3));
        path.cubicTo(x1, y1, x2,y2, x3,y3);
    }

    public void lineTo(float x, float y) {
        // Stored as a cubic whose control points lie on the segment, so it stays straight.
        PointF last = points.isEmpty() ? new PointF() : points.get(points.size() - 1);
        // With no earlier point the segment starts from (0,0); after moveTo(10,10), lineTo(20,10)
        // stores (10,10), (20,10), (20,10).
        points.add(new PointF(last.x, last.y));
        points.add(new PointF(x, y));
        points.add(new PointF(x, y));
        path.lineTo(x, y);
    }

    /**
     * Flattens the points into x,y pairs, so (1,2),(3,4) become [1,2,3,4], maps them through the
     * matrix in place, then writes the results back into the same PointF objects.
     */
    public void mapPoints(Matrix matrix) {
        float[] value = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            value[i * 2] = points.get(i).x;
            value[i * 2 + 1] = points.get(i).y;
        }
        matrix.mapPoints(value);
        for (int i = 0; i < points.size(); i++) {
            points.get(i).set(value[2 * i], value[2 * i + 1]);
        }
    }

    @Override
    public int getType() {
        // Type code 1 for line records.
        return 1;
    }

    protected LineRecord(Parcel in) {
        super(in);

        // Field order must match writeToParcel exactly: the AbsRecord prefix, scaleForStrokeWidth,
        // color, width, then the points.
        scaleForStrokeWidth = in.readFloat();
        strokeColor = in.readInt();
        strokeWidth = in.readFloat();

        points = in.createTypedArrayList(PointF.CREATOR);
        // With fewer than two points no Path is built here.
        if (points.size() >= 2) {
            PointF startPoint = points.get(0);
            PointF endPoint = points.get(points.size() - 1);
            path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            // Replays each group of three points as one cubic. With moveTo plus one cubicTo (4
            // points) the loop runs only for i=1, since at i=4 the check 6 < 4 fails.
            for (int i = 1; i + 2 < points.size(); i += 3) {
                path.cubicTo(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y,
                        points.get(i + 2).x, points.get(i + 2).y);
            }
            // Ends with a straight segment to the last point; when the last cubic already ended
            // there, this segment has zero length.
            path.lineTo(endPoint.x, endPoint.y);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeFloat(scaleForStrokeWidth);
        dest.writeInt(strokeColor);
        dest.writeFloat(strokeWidth);
        dest.writeTypedList(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LineRecord> CREATOR = new Creator<LineRecord>() {
        @Override
        public LineRecord createFromParcel(Parcel in) {
            return new LineRecord(in);
        }

        @Override
        public LineRecord[] newArray(int size) {
            return new LineRecord[size];
        }
    };
}
