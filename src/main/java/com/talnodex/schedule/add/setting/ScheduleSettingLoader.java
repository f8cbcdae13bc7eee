/*
 * Fetches the schedule settings for one type with a blocking call through the application's
 * synchronous HTTP client. It returns the result holder unchanged, so the caller checks whether
 * the request succeeded and reads the parsed data.
 */
package com.talnodex.schedule.add.setting;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.schedule.add.model.ScheduleSettingResult;
import com.loopj.android.http.RequestParams;

public class ScheduleSettingLoader {
    /**
     * 加载日程设置数据
     *
     * @param type 类型
     * @return 查询结果
     */
    public ResultHolder<ScheduleSettingResult> loadScheduleSetting(String type) {
        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("type", (Object) type);
        RequestParams requestParams = requestParamBuilder.build();
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response body
        // can be parsed into ScheduleSettingResult.
        ResultHolder<ScheduleSettingResult> resultHolder = SOSApplication.getInstance().getSyncHttpClient().request(
                AppConfig.getScheduleSettingUrl(), requestParams, new TypeToken<ScheduleSettingResult>() {
                });
        return resultHolder;
    }
}
