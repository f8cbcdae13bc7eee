/*
 * Holds one parameter value; the setter returns this so calls can be chained.
 */
package com.talnodex.base.http.params;

public class ParamHolderImpl<Param> implements ParamHolder<Param>{
    Param param;

    public ParamHolder<Param> setParam(Param param) {
        this.param = param;
        return this;
    }

    public Param getParam() {
        return param;
    }
}
