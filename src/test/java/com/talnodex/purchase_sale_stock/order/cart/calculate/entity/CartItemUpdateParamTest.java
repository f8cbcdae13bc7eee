/*
 * Checks that a cart-item update param survives a Parcel round trip with its model id, number,
 * unit id, unit price and subtotal intact. roundTrip writes the param into a fresh parcel, rewinds
 * it and rebuilds a copy through CREATOR. The test then writes the copy once more to read back the
 * model id.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CartItemUpdateParamTest {

    @Test
    public void parcelKeepsModelNumberUnitAndPrices() {
        CartItemUpdateParam param = new CartItemUpdateParam(11L, new BigDecimal("2.5"), 7L);
        param.unitPrice = new BigDecimal("3");
        param.subTotal = new BigDecimal("7.5");

        CartItemUpdateParam copy = roundTrip(param);

        assertEquals(new BigDecimal("2.5"), copy.num);
        assertEquals(7L, copy.unitId);
        assertEquals(new BigDecimal("3"), copy.unitPrice);
        assertEquals(new BigDecimal("7.5"), copy.subTotal);
        // modelId has no getter: it is the first long the copy writes again.
        Parcel parcel = Parcel.obtain();
        copy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(11L, parcel.readLong());
        parcel.recycle();
    }

    private static CartItemUpdateParam roundTrip(CartItemUpdateParam param) {
        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // Rewinding is required before reading, since writing leaves the position at the end of
        // the data.
        parcel.setDataPosition(0);
        CartItemUpdateParam copy = CartItemUpdateParam.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
