/*
 * Error for a parsed response that reports business failure; its message is the result's desc
 * value.
 */
package com.talnodex.lib.http.rx;

import com.talnodex.lib.http.handler.RemoteResult;

/**
 * Http请求成功，但业务结果不为成功
 */
public class RemoteFailureException extends Exception {

    private final RemoteResult result;

    public RemoteFailureException(RemoteResult result) {
        this.result = result;
    }

    @Override
    public String getMessage() {
        return result.getDesc();
    }
}
