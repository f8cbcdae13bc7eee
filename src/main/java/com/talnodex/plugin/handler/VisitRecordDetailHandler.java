/*
 * Hands the visit record detail held in the shared CacheManager to the web page. handle looks it
 * up under a fixed key, serialises it with Gson and sends data.visitRecord through
 * handler.respond, returning null in every case. onActivityResult does nothing.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.data.CacheManager;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.PlaceholderParam;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访详情
 */
public class VisitRecordDetailHandler extends BaseJsHandler {
    public VisitRecordDetailHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<PlaceholderParam>(false) {
            @Override
            protected JSONObject handle(PlaceholderParam placeholderParam) {
                CacheManager cacheManager = CacheManager.getInstance();
                Object object = cacheManager.get("schedule_report_cache_visit_record_detail");
                // If the cache holds nothing, or an object of another type, the page gets no reply
                // at all.
                if (object == null || !(object instanceof ScheduleVisitRecord)) {
                    return null;
                }

                ScheduleVisitRecord scheduleVisitRecord = (ScheduleVisitRecord) object;
                JSONObject responseObj = new JSONObject();
                try {
                    JSONObject dataObj = new JSONObject();
                    // Gson's field names become the JSON keys, and the text is parsed back into a
                    // JSONObject to nest it. A JSON error is only logged and nothing is sent.
                    JSONObject visitRecordObj = new JSONObject(new Gson().toJson(scheduleVisitRecord));
                    dataObj.put("visitRecord", visitRecordObj);
                    responseObj.put("data", dataObj);
                    handler.respond(responseObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
