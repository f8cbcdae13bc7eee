/*
 * Opens the person track history screen for the employee code, start time and end time nested in
 * the request's params object. It passes true as the final flag and returns no result.
 */
package com.talnodex.plugin.handler;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.EmployeeTimeRangeParam;
import com.talnodex.report.module.location.PersonTracHistoryActivity;

import org.json.JSONObject;

public class PersonTrackHistoryAction extends BaseJsHandler {
    public PersonTrackHistoryAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<EmployeeTimeRangeParam>(true) {
            @Override
            protected JSONObject handle(EmployeeTimeRangeParam params) {
                // All three values are read from params.params, so both the wrapper and its inner
                // object must be present.
                PersonTracHistoryActivity.start(fragment.getActivity(), params.params.empCode, params.params.startTime,
                        params.params.endTime, true);
                return null;
            }
        };
    }
}
