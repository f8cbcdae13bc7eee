/*
 * Wraps an employee code with start and end times; valid only when params exists and all three
 * strings are non-empty.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

public class EmployeeTimeRangeParam extends ParamBase {
    public EmployeeTimeRange params;

    @Override
    public boolean isValid() {
        // The times are only checked for emptiness, never parsed or ordered.
        return params != null && !TextUtils.isEmpty(params.empCode) && !TextUtils.isEmpty(params.startTime) && !TextUtils.isEmpty(params.endTime);
    }

    public static class EmployeeTimeRange {
        public String empCode;
        public String startTime;
        public String endTime;
    }
}
