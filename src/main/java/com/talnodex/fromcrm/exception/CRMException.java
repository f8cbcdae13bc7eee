/*
 * An unchecked exception that carries a message, an int errorCode and a String resultCode. The
 * constructor sets neither code, so they stay 0 and null until set. The String overload of
 * setErrorCode sets resultCode.
 */
package com.talnodex.fromcrm.exception;

/**
 * 请求失败: 说明文字, HTTP 状态码与服务器结果码
 */
public class CRMException extends RuntimeException {
    private int errorCode;
    private String resultCode;

    public CRMException(String message) {
        super(message);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
