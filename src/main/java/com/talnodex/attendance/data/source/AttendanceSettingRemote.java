/*
 * Fetches and updates the user's clock settings with blocking posts. The fetch passes the parsed
 * ClockSettings to a DataCallback; the update reports only success or failure through a
 * Refreshable via RequestHelper.handleStatus.
 */
package com.talnodex.attendance.data.source;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.ClockSettings;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;

public class AttendanceSettingRemote {

    /**
     * Identifies the user only by the employee code from the current UserInfo.
     */
    public void fetchSetting( DataCallback<ClockSettings> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("empCode", (Object) UserInfo.getUserInfo().getEmpCode());
        ResultHolder<ClockSettings> result = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getClockSettingsUrl(), paramBuilder.build(), ClockSettings.class);
        RequestHelper.handleResult(result, callback);
    }

    /**
     * Sends the two reminder flags, the result-feedback flag and the speed-clock flag; no employee
     * code is added, unlike fetchSetting.
     */
    public void updateSetting(ClockSettings setting,  Refreshable refreshable) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("startClockRemind", setting.getStartClockRemind());
        paramBuilder.put("endClockRemind", setting.getEndClockRemind());
        paramBuilder.put("clockResultFeedback", setting.getClockResultFeedback());
        paramBuilder.put("speedClock", setting.getSpeedClock());
        ResultHolder<JsonElement> result = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getUpdateClockSettingsUrl(), paramBuilder.build(), JsonElement.class);
        RequestHelper.handleStatus(result, refreshable);
    }

}
