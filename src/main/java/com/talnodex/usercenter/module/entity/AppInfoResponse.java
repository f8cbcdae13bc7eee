package com.talnodex.usercenter.module.entity;

import java.util.List;

/**
 * The module settings as the server returns them and as the local copy stores them: the work
 * modules, the PSI modules, whether PSI is initialised and the PSI refresh URL.
 */
public class AppInfoResponse {

    private List<AppInfo> appInfo;
    private List<AppInfo> psiInfo;
    private boolean isPSIInit;
    private String psiFreshUrl;

    public List<AppInfo> getAppInfo() {
        return appInfo;
    }

    public List<AppInfo> getPsiInfo() {
        return psiInfo;
    }

    public boolean isPSIInit() {
        return isPSIInit;
    }

    public String getPsiFreshUrl() {
        return psiFreshUrl;
    }
}
