/*
 * Top-level subclass of JsBridge.JsCallback that adds nothing; both constructors pass sync
 * straight through.
 */
package com.talnodex.plugin.js;

/**
 * js方法处理器，参数类型由类型参数T给出
 */
public abstract class JsCallback<T> extends JsBridge.JsCallback<T> {

    public JsCallback() {
        super();
    }

    public JsCallback(boolean sync) {
        super(sync);
    }
}
