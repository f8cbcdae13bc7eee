/*
 * Reads every stored customer conversation through the Dao into a map keyed by customer code.
 */
package com.talnodex.im.customer;

import android.content.Context;

import com.talnodex.im.model.dao.CustomerConversation;

import java.util.Map;

/**
 * 读取全部客户会话
 */
public class CustomerConversationLoader {

    /**
     * @return 客户编码到会话，读库失败时为空表
     */
    public static Map<String, CustomerConversation> load(Context context) {
        return new CustomerConversation.Dao(context).loadAllToMap();
    }
}
