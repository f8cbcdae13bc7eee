/*
 * Parses a response body with Gson into the type given as the generic argument by a subclass to
 * its direct superclass. The constructor resolves that type once, and parseResponse reuses it for
 * every body, failure bodies included, because isFailure is not read.
 */
package com.talnodex.lib.http.handler;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.talnodex.util.NoProguard;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@NoProguard
public abstract class GsonHandler<ENTITY> extends JsonResponseHandler<ENTITY> {

    protected  Type type;

    public GsonHandler() {
        this("UTF-8");
    }

    public GsonHandler(String charset) {
        super(charset);
        type = getSuperclassTypeParameter(getClass());
    }

    @Override
    protected ENTITY parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return  new Gson().fromJson(rawJsonData, type);
    }

    /**
     * Reads only the direct superclass. For class UserHandler extends GsonHandler<User> it returns
     * User. A subclass of UserHandler sees a plain Class as its superclass and hits the exception.
     */
    private static Type getSuperclassTypeParameter(Class<?> subclass)
    {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
