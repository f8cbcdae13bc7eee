/*
 * Robolectric tests, on Android's real Matrix and Parcel, of how BrushRecord turns a matrix into
 * per-axis scales and what survives a parcel round trip. Each test builds its own matrix and
 * record, so no state is shared between them.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Matrix;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrushRecordTest {

    @Test
    public void scalesAreTheInverseOfTheMatrixScale() {
        Matrix matrix = new Matrix();
        matrix.setScale(2f, 4f);
        BrushRecord record = new BrushRecord(matrix);
        // setScale(2, 4) should give the inverse scales 1/2 = 0.5 and 1/4 = 0.25; the 1e-6
        // tolerance absorbs float rounding.
        assertEquals(0.5f, record.getScaleX(), 1e-6f);
        assertEquals(0.25f, record.getScaleY(), 1e-6f);
    }

    @Test
    public void zeroMatrixScaleFallsBackToOne() {
        Matrix matrix = new Matrix();
        matrix.setScale(0f, 3f);
        BrushRecord record = new BrushRecord(matrix);
        // A zero x scale has no inverse, so x is expected to be exactly 1 (zero tolerance) while y
        // still inverts to 1/3.
        assertEquals(1f, record.getScaleX(), 0f);
        assertEquals(1f / 3f, record.getScaleY(), 1e-6f);
    }

    @Test
    public void parcelRoundTripKeepsScalesPointsAndTime() {
        Matrix matrix = new Matrix();
        matrix.setScale(2f, 2f);
        BrushRecord record = new BrushRecord(matrix);
        // Points stay null until the first addPoint, so the round trip also shows that adding
        // creates the list.
        assertNull(record.getPoints());
        record.addPoint(1f, 2f);
        record.addPoint(3f, 4f);

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        BrushRecord copy = BrushRecord.CREATOR.createFromParcel(parcel);

        assertEquals(0.5f, copy.getScaleX(), 1e-6f);
        assertEquals(2, copy.getPoints().size());
        assertEquals(3f, copy.getPoints().get(1).x, 0f);
        assertEquals(4f, copy.getPoints().get(1).y, 0f);
        // createTime must be carried over, not reset to the moment of unparcelling.
        assertEquals(record.getCreateTime(), copy.getCreateTime());
    }
}
