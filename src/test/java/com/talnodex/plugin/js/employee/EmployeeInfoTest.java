/*
 * Checks that EmployeeInfo.toJson writes each of the seven page fields under its own key, with the
 * value set, and leaves flag out even though it was set.
 */
package com.talnodex.plugin.js.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class EmployeeInfoTest {

    @Test
    public void toJsonWritesThePageKeysAndLeavesFlagOut() throws Exception {
        EmployeeInfo info = new EmployeeInfo();
        info.setDeviceId("d1");
        info.setNickName("Ann");
        info.setTelPhone("555");
        info.setHeadUrl("http://h/1.png");
        info.setHeadThumbnailUrl("http://h/1_s.png");
        info.setHeadDefaultIndex("3");
        info.setDepartment("Sales");
        info.setFlag(1);

        JSONObject json = info.toJson();

        assertEquals("d1", json.getString("deviceId"));
        assertEquals("Ann", json.getString("nickName"));
        assertEquals("555", json.getString("telPhone"));
        assertEquals("http://h/1.png", json.getString("headUrl"));
        assertEquals("http://h/1_s.png", json.getString("headThumbnailUrl"));
        assertEquals("3", json.getString("headDefaultIndex"));
        assertEquals("Sales", json.getString("department"));
        assertFalse(json.has("flag"));
        // A length of seven also proves that no key beyond the seven checked is written.
        assertEquals(7, json.length());
    }
}
