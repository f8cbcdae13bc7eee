package com.talnodex.lib.okhttp.callback;

/**
 * The whole reply of an OkHttp request with its envelope, e.g.
 * {"result":"","desc":"","lastUpdateTime":"","pageCount":"","pageIndex":"","version":"","data":{}}
 */
public class WholeResult<T> {

    public String result;
    public String desc;
    public String lastUpdateTime;
    public int pageCount;
    public int pageIndex;
    public String version;

    private T data;

    public boolean isOK() {
        return "0".equals(result);
    }

    public T getData() {
        return data;
    }

    public void convertData(Object data) {
        this.data = (T) data;
    }
}
