/*
 * Opens ScheduleManageSettingActivity for result with request code 56 and does not read the page's
 * URL parameter. On return it passes the activity's two recorded settings back to the page under
 * data, as hasTimer and hasLocation.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.UrlParam;
import com.talnodex.visit.activity.ScheduleManageSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleManageSettingAction extends BaseJsHandler {
    public ScheduleManageSettingAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<UrlParam>(false) {
            @Override
            protected JSONObject handle(UrlParam params) {
                Intent intent = new Intent(fragment.getActivity(),
                        ScheduleManageSettingActivity.class);
                fragment.startActivityForResult(intent, 56);
                return null;
            }
        };
    }

    /**
     * requestCode and resultCode are not checked; only a null intent counts as cancellation and is
     * answered with ERROR_USER_CANCELLED.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            handler.sendError("ERROR_USER_CANCELLED");
            return;
        }
        // A missing extra leaves its key out, since JSONObject.put with a null value removes the
        // name.
        String recordStartEndInfo = data.getStringExtra("record_start_end_info");
        String recordReportStartLoc = data.getStringExtra("record_report_start_loc");
        JSONObject result = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("hasTimer", recordStartEndInfo);
            paramsJson.put("hasLocation", recordReportStartLoc);
            result.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is sent even if building it stopped partway, so the page may receive a
        // partial or empty data object.
        handler.sendResult(result);
    }
}
