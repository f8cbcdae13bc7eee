/*
 * Robolectric tests of the single scale TextRecord derives from a matrix and of a parcel round
 * trip over its public fields.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRecordTest {

    @Test
    public void scaleIsOneOverTheLengthOfTheScaleEntries() {
        Matrix matrix = new Matrix();
        matrix.setScale(3f, 4f);
        // Scale entries 3 and 4 have length sqrt(9 + 16) = 5, so the expected scale is 1/5 = 0.2.
        assertEquals(0.2f, new TextRecord(matrix).scale, 1e-6f);
    }

    @Test
    public void bothScaleEntriesZeroGiveScaleOne() {
        Matrix matrix = new Matrix();
        matrix.setScale(0f, 0f);
        // Both entries zero give a length of 0, which has no inverse, so exactly 1 is expected.
        assertEquals(1f, new TextRecord(matrix).scale, 0f);
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        TextRecord record = new TextRecord(new Matrix());
        record.index = 3;
        record.content = "hello";
        record.textColor = 0xFF00FF00;
        record.textSize = 14f;
        // borderRectF is filled in place with set, so the test relies on the constructor having
        // created it.
        record.borderRectF.set(1f, 2f, 3f, 4f);
        record.rotateAngle = 45f;
        record.layout_x = 10f;
        record.layout_y = 20f;

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TextRecord copy = TextRecord.CREATOR.createFromParcel(parcel);

        assertEquals(3, copy.index);
        assertEquals("hello", copy.content);
        assertEquals(0xFF00FF00, copy.textColor);
        assertEquals(14f, copy.textSize, 0f);
        assertEquals(record.borderRectF, copy.borderRectF);
        // scale is never set here; the identity matrix gives length sqrt(2), so scale is about
        // 0.707, and it must come back bit for bit (zero tolerance).
        assertEquals(record.scale, copy.scale, 0f);
        assertEquals(45f, copy.rotateAngle, 0f);
        assertEquals(10f, copy.layout_x, 0f);
        assertEquals(20f, copy.layout_y, 0f);
    }
}
