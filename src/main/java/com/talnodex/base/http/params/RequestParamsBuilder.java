/*
 * Stores a parameter object and converts it into loopj RequestParams for a form post.
 */
package com.talnodex.base.http.params;

import com.loopj.android.http.RequestParams;

public interface RequestParamsBuilder<Param> {

    public RequestParamsBuilder setParams(Param params);

    public RequestParams toRequestParams();
}
