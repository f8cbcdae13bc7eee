/*
 * Robolectric tests that a LineRecord keeps its stroke settings through a parcel and that its path
 * is rebuilt from the recorded points rather than copied. The roundTrip helper writes the record,
 * rewinds the parcel and reads it back through CREATOR. Because Path equality is only object
 * identity, the tests compare computed bounds instead.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineRecordTest {

    private static LineRecord roundTrip(LineRecord record) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return LineRecord.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelRebuildsThePathFromThePoints() {
        LineRecord record = new LineRecord(new Path(), Color.RED, 5f);
        // The stroke-width scale is set separately from the constructor's width, and both are
        // expected back unchanged.
        record.setScaleForStrokeWidth(2f);
        record.moveTo(0f, 0f);
        record.cubicTo(10f, 0f, 10f, 10f, 20f, 10f);
        record.lineTo(30f, 40f);

        LineRecord copy = roundTrip(record);

        assertEquals(Color.RED, copy.getStrokeColor());
        assertEquals(5f, copy.getStrokeWidth(), 0f);
        assertEquals(2f, copy.getScaleForStrokeWidth(), 0f);
        assertNotNull(copy.getPath());
        RectF bounds = new RectF();
        copy.getPath().computeBounds(bounds, false);
        // Even counting the cubic's control points (10,0) and (10,10), the box runs from the start
        // (0,0) to the last lineTo end (30,40), so a path missing either segment would show
        // smaller bounds.
        assertEquals(new RectF(0f, 0f, 30f, 40f), bounds);
    }

    @Test
    public void fewerThanTwoPointsLeaveThePathNull() {
        LineRecord record = new LineRecord(new Path(), Color.RED, 5f);
        record.moveTo(1f, 1f);
        // A lone moveTo records one point, too few for a line, so the copy is expected to have no
        // path at all rather than an empty one.
        assertNull(roundTrip(record).getPath());
    }

    @Test
    public void mapPointsMovesTheStoredPointsOnly() {
        LineRecord record = new LineRecord(new Path(), Color.RED, 5f);
        record.moveTo(1f, 2f);
        record.lineTo(3f, 4f);
        Matrix translate = new Matrix();
        translate.setTranslate(10f, 100f);
        // mapPoints is expected to move only the stored points and leave the live path alone, so
        // the change shows only after the parcel rebuilds the path: translating by (10,100) turns
        // (1,2)-(3,4) into (11,102)-(13,104).
        record.mapPoints(translate);

        RectF original = new RectF();
        record.getPath().computeBounds(original, false);
        assertEquals(new RectF(1f, 2f, 3f, 4f), original);

        RectF mapped = new RectF();
        roundTrip(record).getPath().computeBounds(mapped, false);
        assertEquals(new RectF(11f, 102f, 13f, 104f), mapped);
    }

    @Test
    public void aDrawnLineOfTwoSegmentsComesBackFromTheParcel() {
        LineRecord record = new LineRecord(new Path(), Color.RED, 5f);
        record.moveTo(0f, 0f);
        record.lineTo(10f, 0f);
        record.lineTo(10f, 10f);

        RectF bounds = new RectF();
        roundTrip(record).getPath().computeBounds(bounds, false);
        // moveTo plus two lineTo calls give three points; the bounds reach 10 on both axes only if
        // the corner (10,10) from the second segment is rebuilt, otherwise they would be
        // (0,0,10,0).
        assertEquals(new RectF(0f, 0f, 10f, 10f), bounds);
    }
}
