/*
 * Fetches the work template list from the server in one blocking call: optional filters become
 * request parameters, and the JSON reply is read into a list of WorkTemplate.
 */
package com.talnodex.executivework.api;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.executivework.entity.WorkTemplate;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class WorkTemplateApi {


    public ResultHolder<List<WorkTemplate>> fetchTemplates(String templateName, String baseFunDiv) {
        RequestParamBuilder builder = new RequestParamBuilder();
        // Null filters are left out of the request instead of being sent empty, so
        // fetchTemplates(null, "2") sends only baseFunDiv.
        builder.putIfNotNull("templateName", templateName);
        builder.putIfNotNull("baseFunDiv", baseFunDiv);
        RequestParams params = builder.build();
        // The call blocks until a reply arrives, so callers run it off the main thread. The
        // TypeToken keeps the generic List<WorkTemplate> type so the reply can be parsed.
        ResultHolder<List<WorkTemplate>> resultHolder = SOSApplication.getInstance().getSyncHttpClient().requestSync(AppConfig.getWorkTemplateListUrl(), params, new TypeToken<List<WorkTemplate>>() {
        });
        return resultHolder;
    }
}
