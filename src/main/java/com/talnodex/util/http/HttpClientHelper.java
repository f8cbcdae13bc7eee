package com.talnodex.util.http;

import com.talnodex.lib.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * A blocking GET through the app's HTTP client (with its headers); call it off the main thread.
 */
public class HttpClientHelper {

    private HttpClientHelper() {
    }

    /**
     * The reply body of url, or null when the request failed or the status is not 2xx. The tag is
     * not used.
     */
    public static String get(Object tag, String url) {
        try {
            Response response = OkHttpUtils.get().url(url).build().execute();
            try {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String syncGet(Object tag, String url) {
        return get(tag, url);
    }
}
