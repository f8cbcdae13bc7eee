/*
 * Asks for the next or previous log detail relative to detailId.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

public class LogPageParam extends ParamBase {

    public String detailId;
    public String offset;
    public String templateType;

    public boolean isNext() {
        return "1".equals(offset);
    }

    public boolean isPre() {
        return "-1".equals(offset);
    }

    /**
     * Valid only for templateType "log", a non-empty detailId, and offset exactly "1" or "-1"; an
     * offset of "+1", "2" or null fails.
     */
    @Override
    public boolean isValid() {
        return "log".equals(templateType) && !TextUtils.isEmpty(detailId) && (isNext() || isPre());
    }
}
