package com.talnodex.desktop_widget.daily_record.remote;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.List;
import java.util.Map;

/**
 * Loads the newest daily records for the daily record widget: the first page of 5 from the daily
 * list, whose records come as a card change event as the daily list reads them. The condition map is not sent.
 */
public class DailyRecordDataSource {

    public static DailyRecordDataSource create() {
        return new DailyRecordDataSource();
    }

    public void loadRecords(Map<String, ?> condition, final DataCallback<List<TemplateRecord>> callback) {
        RequestParamBuilder params = RequestParamBuilder.create();
        params.put("pageSize", (Object) "5");
        params.put("pageNo", (Object) "1");
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getDailyListUrl(), params.build(), new RemoteResultHandler<CardChangeEvent>() {
            @Override
            protected void onSuccess(RemoteResult<CardChangeEvent> result, String displayMsg) {
                if (result != null && result.isSuccess() && result.getData() != null) {
                    callback.onSuccess(result.getData().getAsList(TemplateRecord.class));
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
