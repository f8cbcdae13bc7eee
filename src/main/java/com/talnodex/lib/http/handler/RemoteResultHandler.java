/*
 * Parses the envelope in two passes: first the whole body as a raw RemoteResult, then its data
 * element into ENTITY using the inherited type. For a subclass of RemoteResultHandler<User> that
 * type resolves to User, not RemoteResult<User>, which is why the envelope pass uses
 * RemoteResult.class.
 */
package com.talnodex.lib.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.log.Logger;

import java.lang.reflect.Type;

/**
 * 返回对象为{@link RemoteResult}, 增加对ENTITY的解析。
 */
public abstract class RemoteResultHandler<ENTITY> extends GsonHandler<RemoteResult<ENTITY>> {
    protected Gson mGson;

    public RemoteResultHandler() {
        this("UTF-8");
    }

    public RemoteResultHandler(String charset) {
        super(charset);
    }

    /**
     * The implicit super call still resolves type from the subclass's generic argument with UTF-8;
     * the two-argument form then overwrites type.
     */
    public RemoteResultHandler(Gson gson) {
        mGson = gson;
    }

    public RemoteResultHandler(Gson gson, Type type) {
        this(gson);
        this.type = type;
    }

    protected Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * Null data or a Gson runtime failure yields null instead of an exception, and the failure is
     * logged with the raw element.
     */
    protected ENTITY parseData(JsonElement rawJsonData) {
        ENTITY entity = null;
        try {
            if (rawJsonData != null) {
                entity = getGson().fromJson(rawJsonData, type);
            }
        } catch (RuntimeException e) {
            Logger.error("RemoteHandler", "parseResponse gson parse error, rawJsonData=" + rawJsonData);
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public RemoteResult<ENTITY> parseResponse(String rawJsonData, boolean isFailure) throws Exception {
        RemoteResult<ENTITY> result = getGson().fromJson(rawJsonData, RemoteResult.class);
        result.setConvertedData(parseData(result.getJsonData()));
        return result;
    }

}
