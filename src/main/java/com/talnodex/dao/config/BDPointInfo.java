/*
 * Defines the output shape for a location handed to a web page. The fields declared here are never
 * assigned and serve only as a list of names for PointAdapter. Gson uses the adapter for values of
 * this declared type: it turns the value into a JSON tree with a plain Gson, then writes only the
 * entries whose names match these fields, so extra fields of the source object are dropped.
 */
package com.talnodex.dao.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 交给 H5 的定位点格式(百度坐标)。按此类型序列化任意定位对象(如 location.entity.Location)时，
 * 只输出与这里同名的字段。只用于输出。
 */
@JsonAdapter(BDPointInfo.PointAdapter.class)
public class BDPointInfo {
    private double latitude;
    private double longitude;
    private float radius;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String poiName;
    private long time;

    static class PointAdapter extends TypeAdapter<Object> {

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            Gson gson = new Gson();
            // The whole object is converted first, so matching relies on the source object's
            // serialized names; a field renamed in its JSON will not match here.
            JsonObject all = gson.toJsonTree(value).getAsJsonObject();
            out.beginObject();
            // Output follows this class's field order. For example, a source with latitude,
            // longitude and speed yields only latitude and longitude, and a missing or null entry
            // is left out rather than written as null.
            for (Field field : BDPointInfo.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                JsonElement element = all.get(field.getName());
                if (element != null && !element.isJsonNull()) {
                    out.name(field.getName());
                    gson.toJson(element, out);
                }
            }
            out.endObject();
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // Reading is refused, so this type can only be serialized.
            throw new UnsupportedOperationException("BDPointInfo is output only");
        }
    }
}
