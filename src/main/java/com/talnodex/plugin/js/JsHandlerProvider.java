/*
 * getHandler defaults to createCallback, which defaults to null, and dispatch answers a null
 * handler with ERROR_UNKOWN_ERROR.
 */
package com.talnodex.plugin.js;

/**
 * 为js方法的每次调用提供处理器；实现getHandler或createCallback其一
 */
public interface JsHandlerProvider {

    default JsBridge.JsCallback getHandler(int callbackId) {
        return createCallback(callbackId);
    }

    default JsBridge.JsCallback createCallback(int callbackId) {
        return null;
    }
}
