// Part of the backend stand-in (see BackendServer): the in-memory data, seeded from seed.json beside it.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Named collections of JSON records ("users", "nps", "duang", ...), a key-value area, and stored files.
 * All methods are thread-safe.
 */
public class Store {
    static final String SEED_PATH = "stubs/standin/backend/seed.json";

    private final Map<String, List<JsonObject>> collections = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> values = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /**
     * A store filled from seed.json: each top-level array of objects is a collection, "files" the stored files
     * (path: the file's bytes in Base64), anything else a value.
     */
    public static Store seeded() {
        Store store = new Store();
        JsonObject seed = readSeed();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (isRecordList(entry.getValue())) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    store.add(entry.getKey(), item.getAsJsonObject());
                }
            } else if ("files".equals(entry.getKey())) {
                for (Map.Entry<String, JsonElement> file : entry.getValue().getAsJsonObject().entrySet()) {
                    store.putFile(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
                }
            } else {
                store.put(entry.getKey(), entry.getValue());
            }
        }
        return store;
    }

    private static boolean isRecordList(JsonElement value) {
        if (!value.isJsonArray() || value.getAsJsonArray().size() == 0) {
            return false;
        }
        for (JsonElement item : value.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject readSeed() {
        try {
            File file = new File(System.getProperty("standin.seed", SEED_PATH));
            String text;
            if (file.isFile()) {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = Store.class.getResourceAsStream("seed.json");
                if (in == null) {
                    return new JsonObject();
                }
                text = new String(ApiRequest.readAll(in), StandardCharsets.UTF_8);
            }
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED_PATH, e);
        }
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private List<JsonObject> list(String kind) {
        return collections.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Adds a record; gives it an "id" when it has none. Returns the stored copy. */
    public JsonObject add(String kind, JsonObject record) {
        JsonObject copy = record.deepCopy();
        if (!copy.has("id")) {
            copy.addProperty("id", nextId());
        }
        List<JsonObject> list = list(kind);
        synchronized (list) {
            list.add(copy);
        }
        return copy;
    }

    /** Removes the stored record (the object that all or find gave). */
    public void remove(String kind, JsonObject record) {
        List<JsonObject> list = list(kind);
        synchronized (list) {
            list.remove(record);
        }
    }

    public List<JsonObject> all(String kind) {
        List<JsonObject> list = list(kind);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    public List<JsonObject> find(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : all(kind)) {
            if (filter.test(record)) {
                result.add(record);
            }
        }
        return result;
    }

    public JsonObject findFirst(String kind, String field, String value) {
        for (JsonObject record : all(kind)) {
            if (value != null && record.has(field) && value.equals(record.get(field).getAsString())) {
                return record;
            }
        }
        return null;
    }

    /** Replaces the record with the same value in field, or adds it. */
    public JsonObject upsert(String kind, String field, JsonObject record) {
        List<JsonObject> list = list(kind);
        synchronized (list) {
            String value = record.get(field).getAsString();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).has(field) && value.equals(list.get(i).get(field).getAsString())) {
                    list.set(i, record.deepCopy());
                    return list.get(i);
                }
            }
        }
        return add(kind, record);
    }

    public void put(String key, JsonElement value) {
        values.put(key, value);
    }

    public JsonElement get(String key) {
        return values.get(key);
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public byte[] getFile(String path) {
        return files.get(path);
    }

    /** The user with this uid; with no uid (or an unknown one) the first user. */
    public JsonObject user(String uid) {
        JsonObject user = uid == null ? null : findFirst("users", "uid", uid);
        if (user == null) {
            List<JsonObject> users = all("users");
            user = users.isEmpty() ? new JsonObject() : users.get(0);
        }
        return user;
    }

    /** One page of records; pageIndex starts at 1; pageSize &lt;= 0 means all on one page. */
    public static Page page(List<JsonObject> records, int pageIndex, int pageSize) {
        Page page = new Page();
        int size = pageSize <= 0 ? Math.max(records.size(), 1) : pageSize;
        page.pageIndex = Math.max(pageIndex, 1);
        page.pageCount = Math.max(1, (records.size() + size - 1) / size);
        int from = Math.min((page.pageIndex - 1) * size, records.size());
        int to = Math.min(from + size, records.size());
        for (JsonObject record : records.subList(from, to)) {
            page.items.add(record);
        }
        return page;
    }

    public static class Page {
        public int pageIndex;
        public int pageCount;
        public final JsonArray items = new JsonArray();
    }
}
