// Stand-in for xUtils 2 (com.lidroid.xutils, served by no registry): a database error.
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
