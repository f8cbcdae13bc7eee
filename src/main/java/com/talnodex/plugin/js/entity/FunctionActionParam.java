/*
 * Pairs a function code with an action code; valid only when both are non-empty.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

public class FunctionActionParam extends ParamBase {
    public String actionCode;
    public String functionCode;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(functionCode) && !TextUtils.isEmpty(actionCode);
    }
}
