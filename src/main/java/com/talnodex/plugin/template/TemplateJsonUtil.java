/*
 * Converts template data between page JSON and database entities with one routine for both
 * directions, so the direction is set only by the field types of the target class. Each top-level
 * key of the source object is adjusted against the target field of the same JSON name. An object
 * or array headed for a String field is written as JSON text. JSON text headed for a non-String
 * field is parsed back into JSON. Keys with no matching field pass through unchanged, and Gson
 * then ignores them.
 */
package com.talnodex.plugin.template;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板数据在页面json对象与数据库实体之间的转换。
 * 数据库实体把json对象或数组存为文本字段；转换时按目标类字段的类型，
 * 文本字段收到的json对象/数组写成json文本，非文本字段收到的json文本解析为json。
 */
public class TemplateJsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T convert(Object src, Class<T> cls) {
        if (src == null) {
            return null;
        }
        // Anything that is not already a JsonElement is first serialized by Gson into a tree.
        JsonElement tree = src instanceof JsonElement ? (JsonElement) src : GSON.toJsonTree(src);
        // Arrays, primitives and nulls have no fields to match, so they go straight to Gson.
        if (!tree.isJsonObject()) {
            return GSON.fromJson(tree, cls);
        }
        JsonObject source = tree.getAsJsonObject();
        JsonObject target = new JsonObject();
        Map<String, Class<?>> fieldTypes = fieldTypes(cls);
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            JsonElement value = entry.getValue();
            Class<?> type = fieldTypes.get(entry.getKey());
            // For example, {"content":{"a":1}} headed for a String content field becomes the text
            // "{\"a\":1}".
            if (type == String.class && (value.isJsonObject() || value.isJsonArray())) {
                value = new JsonPrimitive(value.toString());
            } else if (type != null && type != String.class && isJsonText(value)) {
                try {
                    value = new JsonParser().parse(value.getAsString());
                } catch (JsonSyntaxException e) {
                    // 不是json文本时按原值转换
                }
            }
            // Only top-level keys are adjusted; nested values are copied as they are.
            target.add(entry.getKey(), value);
        }
        return GSON.fromJson(target, cls);
    }

    /**
     * Same as convert; kept as a separate name for callers.
     */
    public static <T> T parse(Object src, Class<T> cls) {
        return convert(src, cls);
    }

    /**
     * 页面对象转为数据库实体
     */
    public static <T> T toEntity(Object src, Class<T> cls) {
        return convert(src, cls);
    }

    /**
     * 数据库实体转为页面对象
     */
    public static <T> T fromEntity(Object entity, Class<T> cls) {
        return convert(entity, cls);
    }

    /**
     * True only for string primitives whose trimmed text starts with { or [, so ordinary text
     * skips the parse attempt.
     */
    private static boolean isJsonText(JsonElement value) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            return false;
        }
        String text = value.getAsString().trim();
        return text.startsWith("{") || text.startsWith("[");
    }

    /**
     * json名到字段类型，含父类字段和SerializedName的别名
     */
    private static Map<String, Class<?>> fieldTypes(Class<?> cls) {
        Map<String, Class<?>> types = new HashMap<>();
        // Walks up to, but not including, Object so that fields inherited from entity base classes
        // are matched too.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName name = field.getAnnotation(SerializedName.class);
                // Both the SerializedName value and every alternate map to the field, matching
                // every name Gson accepts when reading.
                if (name != null) {
                    types.put(name.value(), field.getType());
                    for (String alternate : name.alternate()) {
                        types.put(alternate, field.getType());
                    }
                } else {
                    types.put(field.getName(), field.getType());
                }
            }
        }
        return types;
    }
}
