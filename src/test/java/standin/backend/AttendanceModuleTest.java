package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AttendanceModuleTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String userStr) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getHost() + "mgm/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("userStr=" + URLEncoder.encode(userStr, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void clockInIsStoredAndTheNextClockMovesToOffDuty() throws Exception {
        JsonObject day = post("attendance/dayDetail.do", "{empCode:'E10001'}").getAsJsonObject("data");
        assertEquals(1, day.get("attendType").getAsInt());
        assertEquals(0, day.getAsJsonArray("attendEmpRecordList").size());
        assertEquals(1, day.getAsJsonObject("toBeClockVo").get("clockType").getAsInt());

        JsonObject reply = post("clock/upload.do", "{classTimeId:101,clockType:1,latitude:31.2305,longitude:121.4737,"
                + "address:'总部',poiName:'办公楼'}");
        assertEquals("0", reply.get("result").getAsString());
        assertEquals("", reply.getAsJsonObject("data").get("invalidResultMessage").getAsString());

        day = post("attendance/dayDetail.do", "{empCode:'E10001'}").getAsJsonObject("data");
        JsonArray records = day.getAsJsonArray("attendEmpRecordList");
        assertEquals(1, records.size());
        assertEquals(101, records.get(0).getAsJsonObject().get("classTimeId").getAsLong());
        assertFalse(records.get(0).getAsJsonObject().get("outside").getAsBoolean());
        JsonObject next = day.getAsJsonObject("toBeClockVo");
        assertEquals(101, next.get("classTimeId").getAsLong());
        assertEquals(2, next.get("clockType").getAsInt());
    }

    @Test
    public void chosenRestDayAndUnknownEmployeeAreTold() throws Exception {
        long tomorrow = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
        post("calendar/saveWork.do", "{empCode:'E10001',groupId:1,calenderDate:" + tomorrow + ",isWork:'n'}");
        assertEquals(5, post("attendance/dayDetail.do", "{empCode:'E10001',attendDate:" + tomorrow + "}")
                .getAsJsonObject("data").get("attendType").getAsInt());
        assertEquals(7, post("attendance/dayDetail.do", "{empCode:'NOBODY'}")
                .getAsJsonObject("data").get("attendType").getAsInt());
    }

    @Test
    public void monthStatisticsCountDaysAndFieldWork() throws Exception {
        post("clock/upload.do", "{classTimeId:101,clockType:1,latitude:30.0,longitude:120.0,address:'外地'}");
        JsonObject stats = post("attendance/monthStatistics.do", "{empCode:'E10001',time:" + System.currentTimeMillis() + "}")
                .getAsJsonObject("data");
        assertEquals(1, stats.getAsJsonObject("attendDays").get("amount").getAsInt());
        assertEquals(1, stats.getAsJsonObject("out").get("amount").getAsInt());
        assertEquals("总部考勤组", stats.get("attendGroupTitle").getAsString());
    }

    @Test
    public void lateAndEarlyFollowTheScheduledTime() {
        assertEquals(1, AttendanceModule.resultType(1, 1001, 1000));
        assertEquals(0, AttendanceModule.resultType(1, 1000, 1000));
        assertEquals(2, AttendanceModule.resultType(2, 999, 1000));
        assertEquals(0, AttendanceModule.resultType(2, 999, 0));
        assertTrue(AttendanceModule.inRange(
                new JsonParser().parse("{locationList:[{latitude:30.0,longitude:120.0,scopeMeter:200}]}").getAsJsonObject(),
                new JsonParser().parse("{latitude:30.001,longitude:120.0}").getAsJsonObject()));
    }
}
