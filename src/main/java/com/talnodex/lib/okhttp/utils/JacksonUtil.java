/*
 * Holds one Jackson ObjectMapper, set up once in a static block to read lenient JSON and to write
 * only non-empty values. Helpers use that mapper to encode and decode, and turn reflection Types
 * into JavaTypes.
 */
package com.talnodex.lib.okhttp.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JacksonUtil {

    /**
     * Shared by every call; Jackson's ObjectMapper is thread-safe once configured, so its settings
     * should not change after the static block.
     */
    static ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        // 允许键没有双引号
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        // 允许出现单引号
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        // 允许出现特殊字符和转义符
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        // 允许bean不含属性
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // When writing, leaves out null values and empty strings, collections and maps.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

        // Reading ignores unknown fields, binds numbers to enums, and gives primitives their
        // default for a JSON null.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
    }

    /**
     * Builds a JavaType by recursion from the inside out: for List<Map<String,Integer>> it makes
     * String and Integer first, then the Map, then the List. A Type that is neither a Class nor a
     * ParameterizedType fails the cast with a ClassCastException.
     */
    public static JavaType getJavaType(Type type) {
        JavaType javaType;
        if (type instanceof ParameterizedType) {
            Type[] typeArg = ((ParameterizedType) type).getActualTypeArguments();
            Class<?> clazz = (Class<?>) ((ParameterizedType) type).getRawType();
            JavaType[] javaTypes = new JavaType[typeArg.length];
            for (int i = 0; i < typeArg.length; i++) {
                javaTypes[i] = getJavaType(typeArg[i]);
                //通过递归，由里往外生成。
            }
            javaType = TypeFactory.defaultInstance().constructParametricType(clazz, javaTypes);
        } else {
            Class<?> clazz = (Class<?>) type;
            javaType = TypeFactory.defaultInstance().constructParametricType(clazz, new JavaType[]{});
        }
        return javaType;
    }

    //返回String
    public static String encode(Object object) {
        String result = null;
        try {
            result = mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return result;
    }

    //返回object或者list
    public static <T> T decode(String json, Class<T> clazz) throws IOException {
        return mapper.readValue(json, clazz);
    }

}
