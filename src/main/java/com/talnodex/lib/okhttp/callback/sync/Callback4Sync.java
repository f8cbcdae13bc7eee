/*
 * Base for callbacks that turn a synchronous OkHttp Response into either onError or onResponse
 * with a T.
 */
package com.talnodex.lib.okhttp.callback.sync;

import okhttp3.Response;

public abstract class Callback4Sync<T> {

    public abstract void parseNetworkResponse(Response response);

    public abstract void onError(Exception e);

    public abstract void onResponse(T data);

}
