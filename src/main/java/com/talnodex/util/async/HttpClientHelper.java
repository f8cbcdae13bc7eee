package com.talnodex.util.async;

/**
 * A blocking GET through the app's HTTP client, as {@link com.talnodex.util.http.HttpClientHelper}
 * makes it.
 */
public class HttpClientHelper {

    private HttpClientHelper() {
    }

    public static String request(Object tag, String url) {
        return com.talnodex.util.http.HttpClientHelper.get(tag, url);
    }
}
