/*
 * Builds RequestParams from any object: Gson serialises it, the text is parsed into a JSONObject,
 * and a RequestParamBuilder holding it builds the params. create does the work, the two alias
 * methods call it directly, and fromObject defers it to a Single.
 */
package com.talnodex.util;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.talnodex.lib.http.params.RequestParamBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Request parameters made from an object: its fields as JSON in the userStr field, as
 * {@link RequestParamBuilder} sends them.
 */
public class ParamsFactory {

    private ParamsFactory() {
    }

    public static RequestParams create(Object object) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        try {
            builder.json = new JSONObject(new Gson().toJson(object));
        } catch (JSONException e) {
            // An object that Gson writes as an array, a string or null cannot be parsed as a
            // JSONObject, so it fails here.
            throw new IllegalArgumentException("not a JSON object: " + object, e);
        }
        return builder.build();
    }

    public static RequestParams toParams(Object object) {
        return create(object);
    }

    public static RequestParams toRequestParams(Object object) {
        return create(object);
    }

    public static Single<RequestParams> fromObject(final Object object) {
        return Single.fromCallable(new Callable<RequestParams>() {
            @Override
            public RequestParams call() {
                // Runs only on subscription, and the exception reaches the subscriber as an error.
                return create(object);
            }
        });
    }
}
