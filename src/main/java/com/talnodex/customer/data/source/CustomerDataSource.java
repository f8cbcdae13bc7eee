package com.talnodex.customer.data.source;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerFollowerInfo;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.entity.CustomerType;

import java.util.List;

/**
 * 客户数据: 客户类型(级别)的读取和维护、客户跟进人
 */
public interface CustomerDataSource {

    /**
     * 一页客户列表的回调
     */
    interface CustomerDataCallback extends DataCallback<CustomerPageResult> {
    }

    /**
     * 当前企业的全部客户类型
     */
    void loadAllTypes(DataCallback<List<CustomerType>> callback);

    /**
     * 客户模板中的客户类型
     */
    void fetchTypes(String templateCode, DataCallback<List<CustomerType>> callback);

    /**
     * 保存客户类型(含排序), 回复保存后的全部类型
     */
    void uploadTypes(List<CustomerType> types, DataCallback<List<CustomerType>> callback);

    void getFollowers(String customerCode, DataCallback<List<CustomerFollowerInfo>> callback);

    /**
     * memberCodes 为以逗号分隔的员工编码; 空串表示清空跟进人
     */
    void updateFollowers(String customerCode, String memberCodes, DataCallback<String> callback);
}
