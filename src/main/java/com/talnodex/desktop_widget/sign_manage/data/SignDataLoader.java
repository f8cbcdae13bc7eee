/*
 * Common contract for the widget's attendance loaders: one load call that reports an
 * AttendanceResult or a failure through a DataCallback.
 */
package com.talnodex.desktop_widget.sign_manage.data;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.report.module.sign.entity.AttendanceResult;

import java.util.Map;

public interface SignDataLoader {
    void load(Map<String, ?> params, DataCallback<AttendanceResult> callback);
}
