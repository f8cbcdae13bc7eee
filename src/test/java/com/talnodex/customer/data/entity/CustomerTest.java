/*
 * Checks how Customer measures distance: calculateDistance takes a reference latitude and
 * longitude and stores the result, which getDistance reads back, and a customer without
 * coordinates gets NO_LOCATION.
 */
package com.talnodex.customer.data.entity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerTest {

    @Test
    public void distanceIsMetresAlongTheEarthSurface() {
        Customer customer = new Customer();
        customer.setLatitude(31.0);
        customer.setLongitude(121.0);
        // one hundredth of a degree of latitude is about 1113 m
        customer.calculateDistance(31.01, 121.0);
        // 0.01° times about 111.2 km per degree is about 1112 m, and the 2 m tolerance allows for
        // rounding.
        assertTrue(Math.abs(customer.getDistance() - 1113) <= 2);
    }

    @Test
    public void customerWithoutLocationSortsLastWithoutOverflow() {
        Customer far = new Customer();
        far.calculateDistance(31.0, 121.0);
        assertEquals(Customer.NO_LOCATION, far.getDistance());
        Customer near = new Customer();
        near.setLatitude(31.0);
        near.setLongitude(121.0);
        near.calculateDistance(31.0, 121.0);
        // Near is at distance 0, so this requires NO_LOCATION minus a real distance to stay
        // positive, which a comparator that subtracts distances relies on.
        assertTrue(far.getDistance() - near.getDistance() > 0);
    }
}
