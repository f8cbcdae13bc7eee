/*
 * Three filter choices whose code strings are sent as request values and compared by
 * DailyCondition.
 */
package com.talnodex.userdefined.daily.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 日志筛选状态, code 即请求参数 selfDaily: "-1" 全部日志, "1" 本人(我发出的), "0" 下属(我收到的)
 */
public enum DailyStatus {
    ALL_DAILY("-1", R.string.quanburizhi),
    SEND_DAILY("1", R.string.wofachuderizhi),
    RECEIVE_DAILY("0", R.string.woshoudaoderizhi);

    private final String code;
    private final int nameRes;

    DailyStatus(String code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    public String getCode() {
        return code;
    }

    /**
     * Resolved from resources on every call rather than cached, so the label follows the current
     * string resources.
     */
    public String getName() {
        return StringResources.getString(nameRes);
    }
}
