/*
 * Builds the senior-approval H5 addresses by appending fixed paths to the app service's base URL,
 * and opens the approval form page through the built-in H5 service that ARouter looks up.
 */
package com.talnodex.approval.h5;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.h5.buildin.BuildInH5Service;
import com.talnodex.approval.ApprovalServiceLocator;

public class ApproveH5Navigator {
    /**
     * 打开高级审批表单
     */
    public static void openForm(Context context, String formId, String templateId) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getSeniorExamineBaseUrl())
                .append("form/")
                .append(formId);
        // A null or empty templateId leaves the URL as base + "seniorExamine/form/" + formId; with
        // formId "7" and templateId "3" it ends in "form/7/3".
        if (!TextUtils.isEmpty(templateId)) {
            urlBuilder.append("/").append(templateId);
        }
        String url = urlBuilder.toString();
        BuildInH5Service skipService = ARouter.getInstance().navigation(BuildInH5Service.class);
        skipService.openH5Page(context, url);
    }

    /**
     * 获取打开高级审批的H5地址
     */
    public static String getSeniorExamineBaseUrl() {
        return ApprovalServiceLocator.getAppService().getBaseUrl() + "seniorExamine/";
    }

    /**
     * 获取高级审批详情打印的H5地址
     */
    public static String getPrintBaseUrl() {
        return ApprovalServiceLocator.getAppService().getBaseUrl() + "examineDetail/print/";
    }
}
