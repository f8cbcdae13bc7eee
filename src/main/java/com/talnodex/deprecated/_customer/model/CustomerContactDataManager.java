package com.talnodex.deprecated._customer.model;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;

import java.util.List;

/**
 * 客户(或项目)联系人的数据, 供选择联系人页使用; 模块目前注入 null, 此时页面直接向服务端请求
 */
public interface CustomerContactDataManager {

    /**
     * forProject 为 true 时 code 为项目 id, 否则为客户编码
     */
    void loadContacts(String code, boolean forProject, DataCallback<List<CustomerContactItem>> callback);
}
