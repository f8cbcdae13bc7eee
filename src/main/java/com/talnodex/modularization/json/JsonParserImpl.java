/*
 * Registers a JSON parser service with ARouter that passes the string straight to
 * JsonUtil.parseJson and returns its result; init needs no setup.
 */
package com.talnodex.modularization.json;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.json.JsonParser;
import com.talnodex.util.JsonUtil;

@Route(path = "/json/parse")
public class JsonParserImpl implements JsonParser {

    @Override
    public void init(Context context) {

    }

    @Override
    public String parseJson(String json) {
        return JsonUtil.parseJson(json);
    }
}
