/*
 * Declares asynchronous customer data operations; every result arrives through a callback rather
 * than as a return value, so callers handle it when it arrives. CustomerDataCallback fixes the
 * result type to a single CustomerPageResult.
 */
package com.talnodex.customer.data.source;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.CustomerFollowerInfo;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.data.entity.FollowRecordType;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;

import java.util.List;

/**
 * 客户数据: 客户类型(级别)的读取和维护、客户跟进人、新建跟进记录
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

    /**
     * Delivers the followers as CustomerFollowerInfo groups, each holding a customer code and its
     * follower items.
     */
    void getFollowers(String customerCode, DataCallback<List<CustomerFollowerInfo>> callback);

    /**
     * memberCodes 为以逗号分隔的员工编码; 空串表示清空跟进人
     */
    void updateFollowers(String customerCode, String memberCodes, DataCallback<String> callback);

    /**
     * 新建跟进记录; picUrls 为已上传图片的地址, attachments 为已上传的附件
     */
    void createFollowRecord(String customerCode, FollowRecordType type, String title, String content,
                            List<String> picUrls, List<CustomerEntity.Attachment> attachments, Refreshable callback);
}
