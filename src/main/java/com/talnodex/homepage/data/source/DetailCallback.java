package com.talnodex.homepage.data.source;

/**
 * Answer of a subscription detail lookup: the detail, or none.
 */
public interface DetailCallback<T> {

    void onSuccess(T data);

    void onNoData();
}
