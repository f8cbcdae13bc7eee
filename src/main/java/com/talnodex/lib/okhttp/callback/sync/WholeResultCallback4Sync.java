/*
 * Works like the typed callback, but delivers a WholeResult built from the whole JSON body, with
 * "data" parsed into T and handed to it. A failed status other than 530, an empty body, a non-200
 * status (reported with its "desc" text) or any exception goes to onError. Unlike the typed
 * variant, "result" is not checked here, so a non-zero result still reaches onResponse.
 */
package com.talnodex.lib.okhttp.callback.sync;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.talnodex.log.Logger;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.lib.okhttp.utils.JacksonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class WholeResultCallback4Sync<T> extends Callback4Sync<WholeResult<T>> {

    @Override
    public final void parseNetworkResponse(Response response) {
        try {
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

            JsonNode data = jsonObject.path("data");
            // The whole body is mapped into WholeResult before "data" is examined, so a
            // WholeResult is delivered even when "data" is absent.
            WholeResult wholeResult = mapper.readValue(string, WholeResult.class);
            if (MissingNode.getInstance() == data) {
                onResponse(wholeResult);
                return;
            }
            Type superType = getClass().getGenericSuperclass();
            Object obj;
            // A raw superclass, from a subclass declared without a type argument, carries no type
            // to read, so "data" falls back to Jackson's default Object mapping, such as maps and
            // lists.
            if (superType instanceof Class) {
                Logger.e("JsonParseErro", "Internal error: constructed without actual type information");
                obj = mapper.readValue(data.traverse(), Object.class);
            } else {
                JavaType genericType = JacksonUtil.getJavaType(((ParameterizedType) superType).getActualTypeArguments()[0]);
                obj = mapper.readValue(data.traverse(), genericType);
            }
            wholeResult.convertData(obj);
            onResponse(wholeResult);

        } catch (Exception e) {
            onError(e);
        } finally {
            // Closing the body in finally releases it on every return and on exceptions.
            if (response.body() != null)
                response.body().close();
        }
    }


}
