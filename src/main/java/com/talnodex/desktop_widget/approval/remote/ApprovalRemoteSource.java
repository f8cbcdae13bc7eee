/*
 * Requests the approval list from the server with a fixed query and reports the parsed result to
 * the caller's callback. The request goes through the application's shared HTTP client to
 * `AppConfig.getApprovalListUrl()`. A response counts as success only when the result says so and
 * holds converted data; every other outcome ends in `callback.onFailure`.
 */
package com.talnodex.desktop_widget.approval.remote;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalItem;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalListResponse;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

import java.util.List;
import java.util.Map;

public class ApprovalRemoteSource implements ApprovalListSource {
    private final Context context;

    public ApprovalRemoteSource(Context context) {
        this.context = context;
    }


    @Override
    public void loadApprovals(Map<String, ?> condition, final DataCallback<List<ApprovalItem>> callback) {
        // All three parameters are fixed strings, so each call asks for the first page at five
        // entries per page, whatever `condition` holds.
        RequestParamBuilder params = RequestParamBuilder.create();
        params.put("pageSize", (Object) "5");
        params.put("dealFlag", (Object) "3");
        params.put("pageNo", (Object) "1");
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getApprovalListUrl(), params.build(), new RemoteResultHandler<ApprovalListResponse>() {
            @Override
            protected void onSuccess(RemoteResult<ApprovalListResponse> o, String s) {
                // Success at the transport level is not enough on its own, so the response is
                // checked again in `handleResult`.
                handleResult(o, s);
            }

            protected void handleResult(RemoteResult<ApprovalListResponse> result, String displayMsg) {
                // Both checks must pass. A result that reports failure, or one with null converted
                // data, goes to `onFailure` with code -1 and the display message instead.
                if (result.isSuccess() && result.getConvertedData() != null) {
                    ApprovalListResponse response = result.getConvertedData();
                    // The item list is passed on as the response returns it, with no null or empty
                    // check here.
                    List<ApprovalItem> items = response.getItems();
                    callback.onSuccess(items);
                } else {
                    callback.onFailure(-1, displayMsg);
                }
            }

            @Override
            protected void onFailure(int i, boolean timeOut, String s) {
                // A transport failure forwards the handler's code and message unchanged; the
                // `timeOut` flag is not passed on.
                callback.onFailure(i, s);
            }
        });
    }
}
