/*
 * Builds form parameters by serializing the stored parameter object with Gson and sending the JSON
 * text as the single field userStr.
 */
package com.talnodex.base.http.params;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

public class JsonRequestParams<Param> extends AbstractRequestParamsBuilder<Param> {

    @Override
    public RequestParams toRequestParams() {
        RequestParams requestParams =  new RequestParams();

        Gson gson = new Gson();
        String userStr = gson.toJson(params);

        requestParams.put("userStr", userStr);
        return requestParams;
    }
}
