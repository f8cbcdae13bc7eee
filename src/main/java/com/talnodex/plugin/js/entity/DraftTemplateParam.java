/*
 * Names a draft by template type and draft id; valid only when both strings are non-empty.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

public class DraftTemplateParam extends ParamBase {
    public String templateType;
    public String draftId;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(templateType) && !TextUtils.isEmpty(draftId);
    }
}
