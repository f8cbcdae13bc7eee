/*
 * Holds the code and description of a business exception. There are only getters, so both stay
 * null unless they are filled in when the data is parsed.
 */
package com.talnodex.fromcrm.handler.entity;

import com.talnodex.util.NoProguard;

/**
 * 业务异常(结果码 -2)时 data 的内容
 */
@NoProguard
public class ExceptionPayload {
    private String exceptionCode;
    private String exceptionDesc;

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }
}
