/*
 * Exercises ScheduleEntity as Gson builds it from JSON. The tests check how the visit status
 * follows the sign-in and sign-out parts of visitRecord, that an entity holding Gson JSON fields
 * comes back intact from Java serialization, and that deepClone gives the copy its own JSON
 * objects. Each test builds its entity through parse, so the fields are filled by Gson's mapping
 * from the JSON text.
 */
package com.talnodex.visit.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ScheduleEntityTest {

    /**
     * A fresh Gson per call. Fields absent from the JSON are left unset, so the first case below
     * has no visitRecord at all.
     */
    private static ScheduleEntity parse(String json) {
        return new Gson().fromJson(json, ScheduleEntity.class);
    }

    @Test
    public void visitStatusFollowsSignInAndSignOut() {
        // Only a type and no visitRecord, which is expected to count as the default,
        // not-yet-started status.
        ScheduleEntity notStarted = parse("{\"type\":\"1\"}");
        assertTrue(notStarted.isStatusDefault());
        // A startInfo without an endInfo means signed in but not out, so the status check and
        // isVisiting both report visiting.
        ScheduleEntity visiting = parse("{\"type\":\"1\",\"visitRecord\":{\"startInfo\":{\"empCode\":\"E1\",\"happenTime\":10}}}");
        assertTrue(visiting.isStatusVisiting() && visiting.isVisiting());
        assertFalse(visiting.isStatusDefault() || visiting.isStatusVisited());
        ScheduleEntity visited = parse("{\"type\":\"1\",\"visitRecord\":{\"startInfo\":{\"happenTime\":10},\"endInfo\":{\"happenTime\":20}}}");
        assertTrue(visited.isStatusVisited() && visited.isVisited());
        // Type "3" with a started record still gives isVisiting false, so isVisiting depends on
        // the schedule type as well as on the record.
        ScheduleEntity meeting = parse("{\"type\":\"3\",\"visitRecord\":{\"startInfo\":{\"happenTime\":10}}}");
        assertFalse(meeting.isVisiting());
    }

    @Test
    public void scheduleWithJsonFieldsSurvivesJavaSerialization() throws Exception {
        ScheduleEntity entity = parse("{\"scheduleId\":\"S1\",\"name\":\"拜访\",\"startTime\":5,\"repeat\":{\"endDate\":9}}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip passes only if the JsonObject held in repeat can be written and read
        // back, which the last assertion checks by reading endDate 9 from the copy.
        new ObjectOutputStream(bytes).writeObject(entity);
        ScheduleEntity copy = (ScheduleEntity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("S1", copy.getScheduleId());
        assertEquals(5L, copy.getStartTime());
        assertEquals(9L, copy.getRepeat().get("endDate").getAsLong());
    }

    @Test
    public void deepCloneDoesNotShareJsonFields() {
        ScheduleEntity entity = parse("{\"repeat\":{\"endDate\":9}}");
        ScheduleEntity copy = entity.deepClone();
        assertNotSame(entity.getRepeat(), copy.getRepeat());
        // Changing the clone's repeat leaves the original's endDate at 9, so the two entities do
        // not share the object.
        copy.getRepeat().addProperty("endDate", 1);
        assertEquals(9L, entity.getRepeat().get("endDate").getAsLong());
        JsonObject unused = copy.getRepeat();
        assertEquals(1L, unused.get("endDate").getAsLong());
    }
}
