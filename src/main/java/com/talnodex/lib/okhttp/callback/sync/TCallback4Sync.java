/*
 * Turns a finished OkHttp response into exactly one callback: onError for a failed status, an
 * empty body, a non-zero result or any exception, otherwise onResponse with the "data" field
 * parsed into T. The body is read once as a string and then as a JSON tree, and checks run in
 * order: HTTP status, then "result", then whether "data" is present. The type for "data" comes
 * from the subclass's generic superclass, and the body is closed on every path.
 */
package com.talnodex.lib.okhttp.callback.sync;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.talnodex.log.Logger;
import com.talnodex.lib.okhttp.utils.JacksonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class TCallback4Sync<T> extends Callback4Sync<T> {

    @Override
    public final void parseNetworkResponse(Response response) {
        try {
            // Status 530 passes this gate even though it is unsuccessful; because it is not 200,
            // it is then reported below with the body's "desc" text.
            if (!response.isSuccessful() && 530 != response.code()) {
                onError(new IOException("request failed , reponse's code is : " + response.code()));
                return;
            }
            String string = response.body().string();
            if (TextUtils.isEmpty(string)) {
                onError(new IOException("Reponse's empty!"));
                return;
            }
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            JsonNode jsonObject = mapper.readTree(string);
            String errorMsg= jsonObject.get("desc").asText();
            if(200!=response.code()){
                onError(new IllegalStateException(errorMsg));
                return;
            }

            // Only a "result" text of exactly "0" counts as success.
            if (!TextUtils.equals("0", jsonObject.get("result").asText())) {
                onError(new IllegalStateException(errorMsg));
                return;
            }
            JsonNode data = jsonObject.path("data");
            // path() returns the MissingNode singleton when the key is absent, so a body without
            // "data" yields onResponse(null).
            if (MissingNode.getInstance() == data) {
                onResponse(null);
                return;
            }
            Type superType = getClass().getGenericSuperclass();
            // A subclass declared without a type argument leaves a raw Class here, so "data" falls
            // back to Jackson's default Object mapping, such as maps and lists.
            if (superType instanceof Class) {
                Logger.e("JsonParseErro", "Internal error: constructed without actual type information");
                Object obj = mapper.readValue(data.traverse(), Object.class);
                onResponse((T) obj);
                return;
            }
            JavaType genericType = JacksonUtil.getJavaType(((ParameterizedType) superType).getActualTypeArguments()[0]);
            T t = mapper.readValue(data.traverse(), genericType);
            onResponse(t);
        } catch (Exception e) {
            onError(e);
        } finally {
            if (response.body() != null)
                response.body().close();
        }

    }
}
