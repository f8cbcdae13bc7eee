/*
 * Result of a call: a status code, a Gson JSON result and an error message.
 */
package com.talnodex.plugin.js.entity;

import com.google.gson.JsonElement;

public class ResultParam extends ParamBase {

    public int status = 1;
    public JsonElement result;
    public String errorMsg;

    /**
     * status defaults to 1, which counts as success; 0 or any other value means failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
