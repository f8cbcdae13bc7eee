// Stand-in for xUtils 2 (com.lidroid.xutils, served by no registry): the base of xUtils' errors.
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
    public BaseException() {
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }
}
