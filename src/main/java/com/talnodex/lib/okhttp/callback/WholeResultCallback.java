/*
 * Parses the reply twice: once into WholeResult for the envelope fields, and once as a tree to
 * pull out data. The data node is then converted to T using the subclass's type argument and
 * stored through convertData. Unknown fields are ignored.
 */
package com.talnodex.lib.okhttp.callback;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.talnodex.lib.okhttp.utils.JacksonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 整个信封交给 onResponse, data 按 T 解析; 不检查 result
 * 须以带类型参数的匿名子类使用
 */
public abstract class WholeResultCallback<T> extends Callback<WholeResult<T>> {

    @Override
    public WholeResult<T> parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        if (TextUtils.isEmpty(string)) {
            throw new IOException("Reponse's empty!");
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        JsonNode jsonObject = mapper.readTree(string);
        // convertData below stores the typed data, replacing whatever this pass left in the data
        // field.
        WholeResult<T> wholeResult = mapper.readValue(string, WholeResult.class);
        JsonNode data = jsonObject.path("data");
        if (MissingNode.getInstance() == data) {
            // Without a data key, no typed conversion happens and the envelope is returned as
            // parsed.
            return wholeResult;
        }
        Type superType = getClass().getGenericSuperclass();
        Object obj;
        // A raw subclass has no type argument, so data stays as generic Jackson values.
        if (superType instanceof Class) {
            obj = mapper.readValue(data.traverse(), Object.class);
        } else {
            // The first type argument of the anonymous subclass, e.g. Foo for
            // WholeResultCallback<Foo>, drives the conversion.
            obj = mapper.readValue(data.traverse(), JacksonUtil.getJavaType(((ParameterizedType) superType).getActualTypeArguments()[0]));
        }
        wholeResult.convertData(obj);
        return wholeResult;
    }
}
