package com.talnodex.api.approval;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;

/**
 * 审批页面的跳转
 */
public interface ApprovalPageSkipService extends IProvider {

    /**
     * 跳转到审批界面
     *
     * @param fragment                        碎片
     * @param request                         请求码
     * @param approvalOpereationIntentParams 审批参数
     */
    void openApprovalPage(Fragment fragment, int request, ApprovalOpereationIntentParams approvalOpereationIntentParams);

    /**
     * 跳转到审批界面
     *
     * @param activity                        activity
     * @param request                         请求码
     * @param approvalOpereationIntentParams 审批参数
     */
    void openApprovalPage(Activity activity, int request, ApprovalOpereationIntentParams approvalOpereationIntentParams);

    /**
     * @param fragment     碎片
     * @param request      请求码
     * @param approvalType 审批类型
     * @param approvalId   审批的id
     * @param extra        附加参数
     */
    void openApprovalPage(Fragment fragment, int request, int approvalType, String approvalId, String extra);


    /**
     * @param context    上下文
     * @param request    请求码
     * @param approvalId 审批的id
     */
    void openApprovalPage(Context context, int request, String approvalId);

    /**
     * 打开审批
     *
     * @param activity     上下文
     * @param request      请求码
     * @param approvalType 审批类型
     * @param approvalId   审批ID
     */
    void openApprovalPage(Activity activity, int request, int approvalType, String approvalId);

}
