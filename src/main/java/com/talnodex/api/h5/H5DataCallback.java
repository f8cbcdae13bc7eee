/*
 * Two-form result callback, as used by H5PageHost.callJs, taking a JSON element or a string.
 */
package com.talnodex.api.h5;

import com.google.gson.JsonElement;

public interface H5DataCallback {

    void onResult(JsonElement data);

    void onResult(String data);
}
