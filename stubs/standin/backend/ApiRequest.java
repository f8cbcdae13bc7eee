// Part of the backend stand-in (see BackendServer): one parsed request.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the app sends it: form fields (urlencoded or multipart), query parameters, files,
 * headers, and the business parameters in the JSON form field "userStr".
 */
public class ApiRequest {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<UploadedFile> files = new ArrayList<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public byte[] body = new byte[0];
    private final Store store;

    public static class UploadedFile {
        public final String field;
        public final String fileName;
        public final byte[] bytes;

        UploadedFile(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    ApiRequest(String method, String path, Store store) {
        this.method = method;
        this.path = path;
        this.store = store;
    }

    static ApiRequest parse(HttpExchange exchange, Store store) throws IOException {
        ApiRequest request = new ApiRequest(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), store);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String contentType = request.headers.get("content-type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(request.body, contentType, request.params, request.files);
        }
        return request;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The business parameters: the JSON of "userStr", or of a JSON body; empty when none. */
    public JsonObject json() {
        String text = params.get("userStr");
        if (text == null && body.length > 0 && body[0] == '{') {
            text = new String(body, StandardCharsets.UTF_8);
        }
        if (text == null || text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** A parameter from userStr, else from the form or query. */
    public String param(String name) {
        JsonObject json = json();
        if (json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement value = json.get(name);
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return params.get(name);
    }

    public int intParam(String name, int defValue) {
        String value = param(name);
        try {
            return value == null ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The signed-in user: the one named by the "uid" header, else the first user in the store. */
    public JsonObject user() {
        return store.user(headers.get("uid"));
    }

    /**
     * This server's root under the name "localhost", e.g. "http://localhost:8080": the OSS SDK takes an
     * endpoint with a host name as a custom domain and writes objects at "/&lt;key&gt;" there.
     */
    public String ossHost() {
        String host = headers.get("host");
        return "http://localhost" + host.substring(host.lastIndexOf(':'));
    }

    /** The server root as the client reached it, e.g. "http://127.0.0.1:8080/". */
    public String host() {
        String host = headers.get("host");
        return "http://" + host + "/";
    }
}
