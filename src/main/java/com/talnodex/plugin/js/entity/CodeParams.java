/*
 * Nested form: the page sends {"params":{"code":"..."}}, and getParams is null when params is
 * absent.
 */
package com.talnodex.plugin.js.entity;

/**
 * 参数为一个编码（如客户编码）的请求
 */
public class CodeParams {
    private CodeParam params;

    public CodeParam getParams() {
        return params;
    }

    public static class CodeParam {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
