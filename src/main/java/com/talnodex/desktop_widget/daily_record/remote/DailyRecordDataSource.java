package com.talnodex.desktop_widget.daily_record.remote;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.List;
import java.util.Map;

/**
 * Loads the newest daily records for the daily record widget: the first page of 5 from the daily
 * list. The condition map is not sent.
 */
public class DailyRecordDataSource {

    public static DailyRecordDataSource create() {
        return new DailyRecordDataSource();
    }

    public void loadRecords(Map<String, ?> condition, final DataCallback<List<TemplateRecord>> callback) {
        RequestParamBuilder params = RequestParamBuilder.create();
        params.put("pageSize", (Object) "5");
        params.put("pageNo", (Object) "1");
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getDailyListUrl(), params.build(), new RemoteResultHandler<List<TemplateRecord>>() {
            @Override
            protected void onSuccess(RemoteResult<List<TemplateRecord>> result, String displayMsg) {
                if (result != null && result.isSuccess() && result.getConvertedData() != null) {
                    callback.onSuccess(result.getConvertedData());
                } else {
                    callback.onFailure(-1, displayMsg);
                }
            }

            @Override
            protected void onFailure(int code, boolean timeOut, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
