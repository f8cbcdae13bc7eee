/*
 * Wraps an org.json JSONArray so that parse and lookup failures surface as the checked
 * JsonException, and returns element objects as SafeJsonObject wrappers around the same underlying
 * objects, not copies.
 */
package com.talnodex.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array whose failures are the checked {@link JsonException}; its objects come back as
 * {@link SafeJsonObject}.
 */
public class JsonArrayWrapper {

    private final JSONArray json;

    public JsonArrayWrapper() {
        this.json = new JSONArray();
    }

    public JsonArrayWrapper(String text) throws JsonException {
        // A null text is rejected up front with its own message instead of being handed to the
        // parser.
        if (text == null) {
            throw new JsonException("null json text");
        }
        try {
            this.json = new JSONArray(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonArrayWrapper(JSONArray json) {
        // Wraps the given array itself, so changes show through both; null becomes an empty array.
        this.json = json == null ? new JSONArray() : json;
    }

    public int length() {
        return json.length();
    }

    public SafeJsonObject getObject(int index) throws JsonException {
        try {
            // Throws JsonException when the index is out of range or the element is not an object.
            return new SafeJsonObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public SafeJsonObject getJSONObject(int index) throws JsonException {
        return getObject(index);
    }

    /** The object at index, or null when there is none there. */
    public SafeJsonObject optJSONObject(int index) {
        JSONObject object = json.optJSONObject(index);
        return object == null ? null : new SafeJsonObject(object);
    }

    public JsonArrayWrapper put(Object value) {
        json.put(unwrap(value));
        return this;
    }

    /**
     * Stores wrappers as the org.json values they hold, so nested objects serialize as JSON;
     * SafeJsonObject.put uses this too.
     */
    static Object unwrap(Object value) {
        if (value instanceof SafeJsonObject) {
            return ((SafeJsonObject) value).raw();
        }
        if (value instanceof JsonArrayWrapper) {
            return ((JsonArrayWrapper) value).json;
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
