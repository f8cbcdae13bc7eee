package com.talnodex.homepage.data.entity;

import java.util.List;

/**
 * The subscriptions whose detail is asked for, sent as the "types" array.
 */
public class SubscriptionDetailParams {

    private List<Object> paramArr;

    public List<Object> getParamArr() {
        return paramArr;
    }
}
