/*
 * Builds a JSON object string through chained calls that each return the same builder. Objects,
 * lists and arrays are first serialized with Gson and reparsed as nested JSON values. A
 * JSONException is printed and that key is skipped, so the chain continues.
 */
package com.talnodex.lib.okhttp.utils;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormRequestValueBuilder {

    public JSONObject json;

    public FormRequestValueBuilder() {
        json = new JSONObject();
    }

    public static FormRequestValueBuilder create() {
        return new FormRequestValueBuilder();
    }

    public FormRequestValueBuilder add(String key, Object value) {
        try {
            // With org.json, a null value removes the key instead of storing null.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public FormRequestValueBuilder addObject(String key, Object obj) {
        if (obj != null) {
            try {
                // The Gson output must be a JSON object; a string or number throws JSONException,
                // so nothing is added.
                json.put(key, new JSONObject(new Gson().toJson(obj)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public FormRequestValueBuilder addList(String key, List<?> list) {
        // A null or empty list adds no key at all, not an empty array.
        if (list != null && list.size() != 0) {
            try {
                json.put(key, new JSONArray(new Gson().toJson(list)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public <T> FormRequestValueBuilder addArray(String key, T[] array) {
        // Same as addList: a null or empty array leaves the key out.
        if (array != null && array.length != 0) {
            try {
                json.put(key, new JSONArray(new Gson().toJson(array)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }


    public String build() {
        return toString();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
