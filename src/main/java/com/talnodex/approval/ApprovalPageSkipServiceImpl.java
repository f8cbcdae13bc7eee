/*
 * ARouter service at "/approval/pageskip" that opens approval pages, with each overload forwarding
 * its arguments unchanged to a static starter. Overloads taking ApprovalOpereationIntentParams
 * open ApprovalDetailOperationActivity from a Fragment or an Activity, while the ones taking an id
 * open ApprovalDetailActivity. ApprovalHelper's open methods reach the Activity and Fragment
 * status variants through ARouter. init does nothing.
 */
package com.talnodex.approval;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.approval.detail.view.ApprovalDetailActivity;
import com.talnodex.approval.detail.view.ApprovalDetailOperationActivity;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;

/**
 * 功能描述：页面跳转服务
 */
@Route(path = "/approval/pageskip")
public class ApprovalPageSkipServiceImpl implements ApprovalPageSkipService{

    /**
     * Context-based variant with no status; it calls start rather than a for-result starter.
     */
    @Override
    public void openApprovalPage(Context fromContext, int requestCode, String id) {
        ApprovalDetailActivity.start(fromContext, requestCode, id);
    }

    @Override
    public void openApprovalPage(Activity fromActivity, int requestCode, int status, String id) {
        ApprovalDetailActivity.startForResult(fromActivity, requestCode, status, id);
    }

    @Override
    public void openApprovalPage(Fragment fromFragment, int requestCode, int status, String id, String instanceCode) {
        ApprovalDetailActivity.startFromFragment(fromFragment, requestCode, status, id, instanceCode);
    }

    @Override
    public void openApprovalPage(Fragment fromFragment, int requestCode, ApprovalOpereationIntentParams params) {
        ApprovalDetailOperationActivity.startForResultFromFragment(fromFragment, requestCode, params);
    }

    @Override
    public void openApprovalPage(Activity activity, int requestCode, ApprovalOpereationIntentParams params) {
        ApprovalDetailOperationActivity.startForResultFromActivity(activity, requestCode, params);
    }

    @Override
    public void init(Context context) {

    }
}
