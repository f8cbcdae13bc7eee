/*
 * Callback contract for request results: one method for a parsed success, one for a failed
 * request.
 */
package com.talnodex.lib.http.listener;

import com.talnodex.lib.http.handler.RemoteResult;

import org.apache.http.Header;

/**
 * 请求监听
 */
public interface RequestListener<DATA> {

    boolean onSuccess(RemoteResult<DATA> remoteResult);

    boolean onFailure(String s, int i, Header[] headers, Throwable throwable,
                      String s1);

}
