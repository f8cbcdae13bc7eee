/*
 * Adds extra headers to an outgoing HTTP request and exposes them as a name-to-value map.
 */
package com.talnodex.lib.http;

import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public interface UriHeaderAppender {
    Map<String, String> getHeaders();

    void appendHeaders(HttpUriRequest httpUriRequest);
}
