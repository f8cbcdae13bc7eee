/*
 * Round-trips a gift update param through a Parcel and checks the number and unit id on the copy;
 * writing the copy to a second parcel then shows the model id, 5, is still the first long written.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GiftUpdateParamTest {

    @Test
    public void parcelKeepsModelNumberAndUnitInOrder() {
        Parcel parcel = Parcel.obtain();
        new GiftUpdateParam(5L, new BigDecimal("4"), 9L).writeToParcel(parcel, 0);
        // Rewinds so CREATOR reads from the start of what was written.
        parcel.setDataPosition(0);
        GiftUpdateParam copy = GiftUpdateParam.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(new BigDecimal("4"), copy.num);
        assertEquals(9L, copy.unitId);
        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        again.setDataPosition(0);
        assertEquals(5L, again.readLong());
        again.recycle();
    }
}
