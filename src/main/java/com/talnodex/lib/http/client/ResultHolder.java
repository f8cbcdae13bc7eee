/*
 * Holds the outcome of a synchronous request: code stays 0 until a handler sets it, 200 marks
 * success, and any other value is the failure status.
 */
package com.talnodex.lib.http.client;

import com.talnodex.lib.http.handler.RemoteResult;

public class ResultHolder<T> {
    public RemoteResult<T> data;
    public boolean finished = false;
    public String message;
    public int code = 0;

    public boolean isSuccess() {
        return 200 == this.code;
    }

    public boolean isPending() {
        return this.code == 0;
    }
}
