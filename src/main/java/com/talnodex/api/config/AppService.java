/*
 * Provider for app identity strings (name, id, version, channel) and a page opener. Two default
 * methods read the web base URL and the employee code from static holders, and implementations may
 * override them.
 */
package com.talnodex.api.config;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.config.AppConfig;

import java.util.List;

public interface AppService extends IProvider {

    void openPage(Activity activity, int requestCode, List<String> param, int previous);

    String getAppName();

    String getAppId();

    String getAppVersion();

    String getAppChannel();

    /**
     * H5页面(高级审批表单、详情、打印)的根地址, 以"/"结尾
     */
    default String getBaseUrl() {
        return AppConfig.getWebBaseUrl();
    }

    /**
     * 当前用户的员工编码
     */
    default String getUserCode() {
        // Reads the static user-info holder on each call rather than caching the code.
        return com.talnodex.data.UserInfo.getUserInfo().getEmpCode();
    }
}
