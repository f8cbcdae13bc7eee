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
import static org.junit.Assert.assertTrue;

public class CustomerModuleTest {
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
    public void searchKeepsToTheEnterpriseFiltersByNameAndPages() throws Exception {
        JsonObject all = post("customer/searchByName.do", "{pageIndex:1,pageSize:1,customerName:''}");
        assertEquals(1, all.getAsJsonArray("data").size());
        assertEquals(2, all.get("pageCount").getAsInt());
        JsonArray byName = post("customer/searchByName.do", "{pageIndex:1,pageSize:20,customerName:'百佳'}").getAsJsonArray("data");
        assertEquals(1, byName.size());
        assertEquals("C502", byName.get(0).getAsJsonObject().get("code").getAsString());
        assertEquals(0, post("customer/searchByName.do", "{customerName:'东方'}").getAsJsonArray("data").size());
    }

    @Test
    public void savedLevelsReplaceTheOldOnesAndNewOnesGetACode() throws Exception {
        JsonArray saved = post("customer/type/save.do", "{types:[{name:'新客户',orderNo:0},{code:'T1',name:'重点',orderNo:1}]}")
                .getAsJsonArray("data");
        assertEquals(2, saved.size());
        assertEquals("新客户", saved.get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(saved.get(0).getAsJsonObject().has("code"));
        assertEquals("重点", saved.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(saved, post("customer/type/list.do", "{}").getAsJsonArray("data"));
    }

    @Test
    public void areaChildrenFollowTheParentCode() throws Exception {
        assertEquals(2, post("area/children.do", "{}").getAsJsonArray("data").size());
        JsonArray districts = post("area/children.do", "{parentCode:'310100'}").getAsJsonArray("data");
        assertEquals(2, districts.size());
        assertTrue(districts.get(0).getAsJsonObject().get("leaf").getAsBoolean());
    }
}
