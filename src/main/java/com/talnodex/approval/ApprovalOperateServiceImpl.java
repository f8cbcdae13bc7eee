/*
 * ARouter service at "/approval/operate" that approves or rejects an approval record. Each method
 * builds ApprovalOperateParams from the two codes plus an empty string and four nulls, then
 * returns ApprovalDataManager's handleProcess Single for AGREE or REFUSE. The tag object is passed
 * through untouched, and init does no setup.
 */
package com.talnodex.approval;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.approval.ApprovalOperateService;
import com.talnodex.approval.data.entity.ApprovalAction;
import com.talnodex.approval.data.entity.ApprovalOperateParams;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.lib.okhttp.callback.WholeResult;

import io.reactivex.Single;

/**
 * 功能描述：审批的审批通过和拒绝
 */
@Route(path = "/approval/operate")
public class ApprovalOperateServiceImpl implements ApprovalOperateService{
    /**
     * The Single comes straight from handleProcess; this method adds no scheduling or error
     * handling.
     */
    @Override
    public Single<WholeResult> approve(String approvalCode, String recordCode, Object tagObject) {
        ApprovalOperateParams operateParams = new ApprovalOperateParams(approvalCode, recordCode, "", null, null, null, null);
        return ApprovalDataManager.getInstance().handleProcess(ApprovalAction.AGREE, operateParams, tagObject);
    }

    @Override
    public Single<WholeResult> reject(String approvalCode, String recordCode, Object tagObject) {
        ApprovalOperateParams operateParams = new ApprovalOperateParams(approvalCode, recordCode, "", null, null, null, null);
        return ApprovalDataManager.getInstance().handleProcess(ApprovalAction.REFUSE, operateParams, tagObject);
    }

    @Override
    public void init(Context context) {
        //ignore
    }
}
