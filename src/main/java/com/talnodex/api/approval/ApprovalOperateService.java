package com.talnodex.api.approval;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.lib.okhttp.callback.WholeResult;

import io.reactivex.Single;

/**
 * 审批的操作方法（通过和拒绝），不属于UI操作
 */
public interface ApprovalOperateService extends IProvider {

    /***
     * 通过id审批通过
     *
     * @param bType
     * @param approvalId
     * @return
     */
    Single<WholeResult> approve(String bType, String approvalId, Object createParams);

    /***
     * 通过id拒绝
     *
     * @param bType
     * @param approvalId
     * @return
     */
    Single<WholeResult> reject(String bType, String approvalId, Object createParams);
}
