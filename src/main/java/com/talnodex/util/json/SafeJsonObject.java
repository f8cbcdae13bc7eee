/*
 * Wraps an org.json JSONObject: the get methods turn JSONException into the checked JsonException,
 * the opt methods return a default or null instead, and nested objects and arrays come back
 * wrapped around the same underlying values, so edits through them change this object. put accepts
 * wrappers through JsonArrayWrapper.unwrap. The JsonAdapter annotation makes Gson use GsonAdapter,
 * which writes the held object as raw JSON and reads a JSON object back through org.json.
 */
package com.talnodex.util.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * A JSON object whose failures are the checked {@link JsonException}; nested objects and arrays
 * come back wrapped the same way. Gson reads and writes it as the JSON object it holds.
 */
@JsonAdapter(SafeJsonObject.GsonAdapter.class)
public class SafeJsonObject {

    private final JSONObject json;

    public SafeJsonObject() {
        this.json = new JSONObject();
    }

    public SafeJsonObject(String text) throws JsonException {
        // A null text gets JsonException directly; malformed or non-object text fails in the
        // parser and is wrapped.
        if (text == null) {
            throw new JsonException("null json text");
        }
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public SafeJsonObject(JSONObject json) {
        // Shares the given object instead of copying it; null becomes an empty object.
        this.json = json == null ? new JSONObject() : json;
    }

    /**
     * Package-private access to the wrapped object, used by unwrap when this is nested in another
     * wrapper.
     */
    JSONObject raw() {
        return json;
    }

    public Object get(String name) throws JsonException {
        try {
            return json.get(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String getString(String name) throws JsonException {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Fails when the name is missing or the value is neither a number nor numeric text.
     */
    public long getLong(String name) throws JsonException {
        try {
            return json.getLong(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public SafeJsonObject getJSONObject(String name) throws JsonException {
        try {
            return new SafeJsonObject(json.getJSONObject(name));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public SafeJsonObject getJsonObject(String name) throws JsonException {
        return getJSONObject(name);
    }

    public SafeJsonObject optJSONObject(String name) {
        JSONObject child = json.optJSONObject(name);
        return child == null ? null : new SafeJsonObject(child);
    }

    public JsonArrayWrapper optJSONArray(String name) {
        JSONArray child = json.optJSONArray(name);
        return child == null ? null : new JsonArrayWrapper(child);
    }

    public String optString(String name) {
        // A missing name gives empty text instead of an exception.
        return json.optString(name);
    }

    public String optString(String name, String fallback) {
        return json.optString(name, fallback);
    }

    public long optLong(String name) {
        // A missing or non-numeric value gives 0.
        return json.optLong(name);
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    public int length() {
        return json.length();
    }

    /**
     * A SafeJsonObject or JsonArrayWrapper value is stored as the JSON it wraps.
     */
    public SafeJsonObject put(String name, Object value) throws JsonException {
        try {
            // Fails when the name is null or the value is a non-finite number; a null value
            // removes the name.
            json.put(name, JsonArrayWrapper.unwrap(value));
            return this;
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public Object remove(String name) {
        return json.remove(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    static class GsonAdapter extends TypeAdapter<SafeJsonObject> {
        @Override
        public void write(JsonWriter out, SafeJsonObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // jsonValue writes the text unquoted, so the object appears as nested JSON, such
                // as {"a":1}, and not as a string.
                out.jsonValue(value.toString());
            }
        }

        @Override
        public SafeJsonObject read(JsonReader in) throws IOException {
            // Reads the whole next value: JSON null gives null, and any non-object such as [1,2]
            // fails in the constructor and reaches Gson as an IOException.
            JsonElement element = new JsonParser().parse(in);
            try {
                return element.isJsonNull() ? null : new SafeJsonObject(element.toString());
            } catch (JsonException e) {
                throw new IOException(e);
            }
        }
    }
}
