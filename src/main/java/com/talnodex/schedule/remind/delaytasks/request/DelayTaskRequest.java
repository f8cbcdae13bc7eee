/*
 * Posts a form body asking for page 1 of the delayed-task list, so only that page is fetched. The
 * outcome goes to the given callback.
 */
package com.talnodex.schedule.remind.delaytasks.request;

import com.talnodex.config.AppConfig;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.lib.okhttp.utils.FormRequestValueBuilder;
import com.talnodex.lib.okhttp.utils.SyncResponseParser;
import com.talnodex.schedule.remind.delaytasks.entity.DelayTaskListEntity;

import java.io.IOException;

import okhttp3.Response;

public class DelayTaskRequest {

    public DelayTaskRequest() {
    }

    public void fetchDelayTasks(TCallback4Sync<DelayTaskListEntity> callback) {
        String body = FormRequestValueBuilder.create()
                .add("pageNum", 1)
                .build();
        try {
            // execute() blocks the calling thread until the reply arrives. DelayTasksService calls
            // this from its worker thread.
            Response response = OkHttpUtils.postString().url(AppConfig.getDelayTaskListUrl())
                    .content(body)
                    .build()
                    .execute();
            SyncResponseParser.handleResponse(response, callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
