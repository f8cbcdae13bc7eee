/*
 * Base builder that keeps the parameter object for a subclass to turn into RequestParams.
 */
package com.talnodex.base.http.params;

public abstract class AbstractRequestParamsBuilder<Param> implements RequestParamsBuilder<Param> {
    protected Param params;


    @Override
    public RequestParamsBuilder setParams(Param params) {
        this.params = params;
        return this;
    }
}
