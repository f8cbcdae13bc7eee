/*
 * Sends one asynchronous POST that moves a comma-free batch of department codes under a new parent
 * department and reports the outcome to the handler given at construction. The outcome arrives as
 * one of two empty messages whose what field is the success or failure code. When either argument
 * is empty, nothing is sent and no message arrives, so callers waiting on the handler must check
 * their inputs first.
 */
package com.talnodex.enterprisemanager.department;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.AsyncHttpClient;

public class DepartmentBatchChanger extends BaseLogicManager{

	/**
	 * Message codes the handler switches on; each is delivered alone, with no payload, through
	 * sendEmptyMessage.
	 */
	public static final int MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_SUCCESS = 1001;
	public static final int MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_FAIL = 1002;

	public DepartmentBatchChanger(UiHandler mHandler) {
		super(mHandler);
	}

	/**
	 * 批量移动部门
	 * @param codes 被移动的部门的code 的集合
	 * @param parentCode 移动到哪个目标部门的code
	 */
	public void batchChangeParent(String codes, String parentCode) {
		// Returning here means the handler receives neither the success nor the failure message.
		if (TextUtils.isEmpty(codes) || TextUtils.isEmpty(parentCode)) {
			return;
		}
        AsyncHttpClient mClient = SOSApplication.getInstance().getHttpClient();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("codes", (Object) codes);
        builder.put("parentCode", (Object) parentCode);

        String url = AppConfig.getBatchChangeParentDepartmentUrl();
		// onSuccess posts the success code without inspecting the result body, so any response
		// that reaches onSuccess counts as success here.
		mClient.post(SOSApplication.getAppContext(), url, builder.build(), new RemoteResultHandler<String>() {
			@Override
			protected void onSuccess(RemoteResult<String> result, String tip) {
				mHandler.sendEmptyMessage(MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_SUCCESS);
			}

			@Override
			protected void onFailure(int code, boolean firstTime, String desc) {
				mHandler.sendEmptyMessage(MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_FAIL);
			}
		});
	}
	
}
