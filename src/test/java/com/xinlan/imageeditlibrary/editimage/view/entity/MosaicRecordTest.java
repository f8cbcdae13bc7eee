/*
 * Robolectric tests that a MosaicRecord keeps its creation time and concatenated matrix through a
 * parcel round trip and rebuilds its path as a polyline from the recorded points.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MosaicRecordTest {

    private static MosaicRecord roundTrip(MosaicRecord record) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return MosaicRecord.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelKeepsTimeAndMatrixAndRebuildsThePolyline() {
        MosaicRecord record = new MosaicRecord(new Path());
        record.moveTo(5f, 5f);
        record.lineTo(15f, 5f);
        record.lineTo(15f, 25f);
        Matrix scale = new Matrix();
        scale.setScale(2f, 3f);
        // The copy's matrix is later compared with this scale alone, which holds only if the
        // record's matrix began as identity before the concat.
        record.concatMatrix(scale);

        MosaicRecord copy = roundTrip(record);

        assertEquals(record.getCreateTime(), copy.getCreateTime());
        assertEquals(scale, copy.getMatrix());
        RectF bounds = new RectF();
        copy.getPath().computeBounds(bounds, false);
        // Points (5,5), (15,5) and (15,25) bound 5..15 by 5..25; the 2x3 matrix is expected not to
        // be applied to the rebuilt path.
        assertEquals(new RectF(5f, 5f, 15f, 25f), bounds);
    }

    @Test
    public void noPointsLeaveThePathNull() {
        // With no points at all, the copy is expected to have a null path.
        assertNull(roundTrip(new MosaicRecord(new Path())).getPath());
    }
}
