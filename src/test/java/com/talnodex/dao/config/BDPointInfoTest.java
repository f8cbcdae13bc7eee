/*
 * Serializes a Located value with Gson under the BDPointInfo type and checks the JSON it gives:
 * latitude, longitude and address are kept, and locType and city are left out. The doubles are
 * compared with a zero delta, so they must come back exactly as written. City is null, which
 * Gson's default output omits in any case.
 */
package com.talnodex.dao.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BDPointInfoTest {

    static class Located {
        double latitude = 31.2;
        double longitude = 121.5;
        String address = "A";
        String locType = "gps";
        String city = null;
    }

    @Test
    public void anyLocationSerializedAsPointKeepsOnlyThePointFields() {
        JsonObject json = new JsonParser().parse(new Gson().toJson(new Located(), BDPointInfo.class)).getAsJsonObject();
        assertEquals(31.2, json.get("latitude").getAsDouble(), 0);
        assertEquals(121.5, json.get("longitude").getAsDouble(), 0);
        assertEquals("A", json.get("address").getAsString());
        assertFalse(json.has("locType"));
        assertFalse(json.has("city"));
    }
}
