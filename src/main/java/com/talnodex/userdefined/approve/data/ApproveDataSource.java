package com.talnodex.userdefined.approve.data;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.model.CardChangeEvent;

import java.util.List;

/**
 * A page of the approval list (AppConfig.getApproveListUrl), filtered by template, states, the time the
 * approvals were started and the employees who started them; requested on the calling thread.
 */
public class ApproveDataSource {

    /**
     * approveType is the list's dealFlag; statusCodes are comma-separated; a time of -1 is no bound;
     * pageIndex counts from 1.
     */
    public ResultHolder<CardChangeEvent> fetchPage(String approveType, String templateId, String statusCodes, long startTime,
                                                   long endTime, List<String> menuCodes, int pageSize, int pageIndex) {
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("dealFlag", (Object) approveType)
                .put("pageSize", pageSize)
                .put("pageNo", pageIndex)
                .putIfNotNull("templateId", TextUtils.isEmpty(templateId) ? null : templateId)
                .putIfNotNull("status", TextUtils.isEmpty(statusCodes) ? null : statusCodes);
        if (startTime != -1) {
            builder.put("beginTime", startTime);
        }
        if (endTime != -1) {
            builder.put("endTime", endTime);
        }
        if (menuCodes != null && !menuCodes.isEmpty()) {
            builder.put("empCodes", (Object) TextUtils.join(",", menuCodes));
        }
        return SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getApproveListUrl(), builder.build(), CardChangeEvent.class);
    }
}
