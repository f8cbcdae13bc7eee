/*
 * Failure signal for an HTTP error that is not a connection failure, holding the status code and
 * raw response body.
 */
package com.talnodex.lib.http.rx;

/**
 * Http请求失败，携带状态码和原始响应
 */
public class HttpStatusException extends Throwable {
    private final int statusCode;
    private final String rawJsonResponse;


    public HttpStatusException(int statusCode, String rawJsonResponse) {
        this.statusCode = statusCode;
        this.rawJsonResponse = rawJsonResponse;
    }
}
