package com.talnodex.visit;

import android.text.TextUtils;

/**
 * 临时拜访的默认拜访计划 id: 同一客户(和同一 CRM 项目)的临时拜访共用一个计划 id,
 * 暂存和提交时据此认出默认计划。
 */
public class VisitScheduleUtil {
    private static final String PREFIX = "default_visit_";

    private VisitScheduleUtil() {
    }

    /**
     * crmProject 为空时与没有 CRM 项目相同
     */
    public static String getDefaultScheduleId(String customCode, String crmProject) {
        String id = PREFIX + (customCode == null ? "" : customCode);
        if (!TextUtils.isEmpty(crmProject)) {
            id += "_" + crmProject;
        }
        return id;
    }
}
