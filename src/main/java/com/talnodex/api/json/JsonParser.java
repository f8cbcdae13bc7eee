package com.talnodex.api.json;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * json解析器
 */
public interface JsonParser extends IProvider {

    /**
     *
     * 解析json
     * @param json
     * @return
     */
    String  parseJson(String json);
}
