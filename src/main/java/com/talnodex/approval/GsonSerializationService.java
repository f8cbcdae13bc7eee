/*
 * JSON serialization service registered with ARouter at "/service/json", which ARouter uses to
 * turn objects into strings and back through one Gson instance. ensureGson creates that instance
 * on first use if init has not run yet, so the conversions work in either call order.
 */
package com.talnodex.approval;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

@Route(path = "/service/json")
public class GsonSerializationService implements SerializationService {
    private Gson gson;
    @Override
    public void init(Context context) {
        gson = new Gson();
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        ensureGson();
        return gson.fromJson(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        ensureGson();
        return gson.toJson(instance);
    }

    /**
     * Taking a reflect Type lets generic targets such as lists decode with their element type.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        ensureGson();
        return gson.fromJson(input, clazz);
    }

    public void ensureGson(){
        if(gson == null){
            gson = new Gson();
        }
    }
}
