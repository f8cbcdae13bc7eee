/*
 * Mutable holder for a single TypedDataParam, which the setter can replace after construction.
 */
package com.talnodex.plugin.notice;

import com.talnodex.plugin.js.entity.TypedDataParam;

/**
 * 保持 JS CALLBACK
 */
public class JsNotifyHolder {
    private TypedDataParam paramJSNotify;

    public JsNotifyHolder(TypedDataParam paramJSNotify) {
        this.paramJSNotify = paramJSNotify;
    }

    public TypedDataParam getParamJSNotify() {
        return paramJSNotify;
    }

    public void setParamJSNotify(TypedDataParam paramJSNotify) {
        this.paramJSNotify = paramJSNotify;
    }
}
