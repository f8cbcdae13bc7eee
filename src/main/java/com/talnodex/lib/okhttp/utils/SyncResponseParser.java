/*
 * Passes a synchronous OkHttp response to a sync callback, which parses it itself; the two
 * overloads differ only in the callback type.
 */
package com.talnodex.lib.okhttp.utils;

import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.lib.okhttp.callback.sync.WholeResultCallback4Sync;

import okhttp3.Response;

public class SyncResponseParser {
    static  int statusCode = -256;

    public static <T> void handleResponse(Response response, TCallback4Sync<T> callback) {
        callback.parseNetworkResponse(response);
    }

    public static <T> void handleResponse(Response response, WholeResultCallback4Sync<T> callback) {
        callback.parseNetworkResponse(response);
    }
}
