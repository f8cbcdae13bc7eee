package com.talnodex.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to objects and back, with Gson. Text that cannot be read gives null (an empty list
 * for lists).
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The JSON text of an object, or the text itself when it is already text.
     */
    public static String readText(Object content) {
        return content instanceof String ? (String) content : GSON.toJson(content);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(GSON.fromJson(item, type));
                }
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    /**
     * The words of a speech recognition result: {"ws":[{"cw":[{"w":"..."}]},...]} gives the first
     * candidate word of each segment, joined. Text that is not such a result gives "".
     */
    public static String parseJson(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
