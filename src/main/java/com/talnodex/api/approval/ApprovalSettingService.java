package com.talnodex.api.approval;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.base.entity.approval.RemindSetting;

import io.reactivex.Single;

/**
 * 审批的配置,包含一些获取配置和保存和跳转的页面
 */
public interface ApprovalSettingService extends IProvider {

    /**
     * 跳转到审核配置的界面
     *
     * @param context
     * @param remindSetting
     */
    void openApprovalSettings(Context context, RemindSetting remindSetting);

    /**
     * 获取审核的配置
     *
     * @return
     */
    Single<RemindSetting> getApprovalSettings();


    /**
     * 保存审批的配置
     *
     * @param tenantCode
     * @param remindSetting
     * @return
     */
    Single<String> saveApprovalSettings(Object tenantCode, RemindSetting remindSetting);
}
