/*
 * Reads the reply body as JSON with a fresh ObjectMapper that ignores unknown fields, then checks
 * result against OkHttpConfig.RESULT_CODE_OK. It converts only the data node to T, where T comes
 * from the subclass's generic superclass.
 */
package com.talnodex.lib.okhttp.callback;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.talnodex.lib.okhttp.OkHttpConfig;
import com.talnodex.lib.okhttp.utils.JacksonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 解析信封 {"result","desc","data"}: result 为 "0" 时把 data 按 T 解析交给 onResponse, 否则以 desc 报错
 * 须以带类型参数的匿名子类使用
 */
public abstract class TCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body at once, and the body cannot be read again afterwards.
        String string = response.body().string();
        if (TextUtils.isEmpty(string)) {
            throw new IOException("Reponse's empty!");
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        JsonNode jsonObject = mapper.readTree(string);
        // path gives a missing node instead of null, so an absent result reads as "" and fails the
        // check.
        if (!TextUtils.equals(OkHttpConfig.RESULT_CODE_OK, jsonObject.path("result").asText())) {
            throw new IllegalStateException(jsonObject.path("desc").asText());
        }
        JsonNode data = jsonObject.path("data");
        // A reply without a data key yields null. An explicit JSON null is a NullNode, not the
        // missing node, and is read below.
        if (MissingNode.getInstance() == data) {
            return null;
        }
        Type superType = getClass().getGenericSuperclass();
        // A raw subclass has no type argument, so data becomes generic Jackson values such as Map,
        // List or String.
        if (superType instanceof Class) {
            return (T) mapper.readValue(data.traverse(), Object.class);
        }
        // For new TCallback<List<Foo>>(){}, the first type argument is List<Foo>, which
        // JacksonUtil turns into a JavaType.
        return mapper.readValue(data.traverse(), JacksonUtil.getJavaType(((ParameterizedType) superType).getActualTypeArguments()[0]));
    }
}
