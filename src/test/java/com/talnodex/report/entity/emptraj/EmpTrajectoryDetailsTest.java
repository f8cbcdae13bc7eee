/*
 * Checks the Gson built by EmpTrajectoryDetails.getDetailGson, which reads and writes
 * employeeFence as a JSON string holding the fence object. An empty or null string gives no fence,
 * and the other fields still parse. An inline object is rejected. Further tests cover the timeline
 * bean's fallbacks, the timeline copy, and the point's coordinate check.
 */
package com.talnodex.report.entity.emptraj;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EmpTrajectoryDetailsTest {

    /**
     * Every fence test needs this Gson, because the field holds a string that must be turned into
     * an object and back.
     */
    private final Gson gson = EmpTrajectoryDetails.getDetailGson();

    @Test
    public void readsTheFenceFromAJsonString() {
        EmpTrajectoryDetails details = gson.fromJson("{\"employeeFence\":\"{}\",\"summary\":{\"day\":\"2018-05-01\"}}",
                EmpTrajectoryDetails.class);
        assertNotNull(details.getEmployeeFence());
        assertEquals("2018-05-01", details.getSummary().getDay());
    }

    @Test
    public void emptyOrNullFenceStringGivesNoFence() {
        assertNull(gson.fromJson("{\"employeeFence\":\"\"}", EmpTrajectoryDetails.class).getEmployeeFence());
        EmpTrajectoryDetails details = gson.fromJson("{\"employeeFence\":null,\"summary\":{\"day\":\"d\"}}",
                EmpTrajectoryDetails.class);
        assertNull(details.getEmployeeFence());
        assertEquals("d", details.getSummary().getDay());
    }

    @Test(expected = JsonSyntaxException.class)
    public void inlineFenceObjectIsRejected() {
        // An object where a string is expected must throw JsonSyntaxException, so reading does not
        // quietly accept the object form.
        gson.fromJson("{\"employeeFence\":{}}", EmpTrajectoryDetails.class);
    }

    @Test
    public void writesTheFenceAsAJsonString() {
        EmpTrajectoryDetails details = new EmpTrajectoryDetails();
        details.setEmployeeFence(new EmpCurrentLocationInfo.FenceInfo());
        // The fence is serialized to its own JSON, here {}, and embedded as a string. The expected
        // text shows that the unset summary and timeline are left out.
        assertEquals("{\"employeeFence\":\"{}\"}", gson.toJson(details));
    }

    @Test
    public void timelinePointsFallBackToEmpty() {
        EmpTrajectoryDetails.TimelineBean bean = new EmpTrajectoryDetails.TimelineBean();
        // With no point id list set, the main point and last location are empty strings rather
        // than null, and the counters are zero and false.
        assertEquals("", bean.getMainPoint());
        assertEquals("", bean.getLastLocation());
        assertEquals(0, bean.getChangeDeviceCount());
        assertFalse(bean.hasOutFence());
        // For A1, A2, A3 the main point is the first id and the last location is the final id. The
        // middle id feeds neither.
        bean.setPointIdList(new ArrayList<>(Arrays.asList("A1", "A2", "A3")));
        assertEquals("A1", bean.getMainPoint());
        assertEquals("A3", bean.getLastLocation());
    }

    @Test
    public void timelineCloneIsAnIndependentList() {
        EmpTrajectoryDetails details = new EmpTrajectoryDetails();
        details.setTimeline(new ArrayList<>(Arrays.asList(new EmpTrajectoryDetails.TimelineBean())));
        // Clearing the returned copy must leave the stored timeline at its one element.
        details.getTimelineClone().clear();
        assertEquals(1, details.getTimeline().size());
    }

    @Test
    public void locationNeedsBothCoordinates() {
        EmpTrajectoryDetails.LocationListBean point = new EmpTrajectoryDetails.LocationListBean();
        point.setLat("31.2");
        // Latitude alone is not enough: hasLocation needs both the latitude and longitude strings
        // set.
        assertFalse(point.hasLocation());
        point.setLon("121.5");
        assertTrue(point.hasLocation());
    }
}
