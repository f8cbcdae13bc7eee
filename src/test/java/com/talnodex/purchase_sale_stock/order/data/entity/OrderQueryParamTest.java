/*
 * Checks the JSON that OrderQueryParam builds for a request: the type goes out as its code and
 * both times go out as longs.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import com.talnodex.purchase_sale_stock.order.data.enums.OrderType;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OrderQueryParamTest {

    @Test
    public void sendsTheTypeCodeAndBothTimes() throws Exception {
        OrderQueryParam param = new OrderQueryParam();
        param.setType(OrderType.CUSTOMER);
        param.setStartTime(1000L);
        param.setEndTime(2000L);

        JSONObject json = param.toRequestJSONObject();

        // CUSTOMER is sent as its code, "customize", not as the constant name.
        assertEquals("customize", json.getString("type"));
        assertEquals(1000L, json.getLong("startTime"));
        assertEquals(2000L, json.getLong("endTime"));
    }

    @Test
    public void leavesTheTypeOutWhenNotSet() throws Exception {
        OrderQueryParam param = new OrderQueryParam();
        param.setEndTime(5L);

        JSONObject json = param.toRequestJSONObject();

        // An unset type is left out of the JSON entirely, while the unset start time is still sent
        // as 0.
        assertFalse(json.has("type"));
        assertEquals(0L, json.getLong("startTime"));
        assertEquals(5L, json.getLong("endTime"));
    }
}
