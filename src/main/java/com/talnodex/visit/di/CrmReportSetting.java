package com.talnodex.visit.di;

import com.talnodex.entity.SettingItem;

/**
 * CRM 报表的个人设置(设置类型 "11"): 由装入的报表模块提供, 同其他个人设置一起下发和上传
 */
public interface CrmReportSetting {

    /**
     * 应用服务端下发的设置值
     */
    void applySetting(String value);

    /**
     * 当前的设置, 用于上传
     */
    SettingItem buildSettingItem();
}
