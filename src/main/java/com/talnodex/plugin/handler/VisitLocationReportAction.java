/*
 * Starts the visit location report screen from values another screen left in CacheManager: a
 * customer detail, a visit record, a visiting flag and a long value. The page's own parameters are
 * not read. The handler always returns null without replying, including when a cached object is
 * missing or of the wrong type.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.CacheManager;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.VisitReportParam;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.locationreport.VisitLocationReportActivity;

import org.json.JSONObject;

public class VisitLocationReportAction extends BaseJsHandler {

    public VisitLocationReportAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<VisitReportParam>(true) {
            @Override
            protected JSONObject handle(VisitReportParam params) {
                Object customerObj = CacheManager.getInstance().get("schedule_report_cache_customer_detail");
                // If the customer detail or the visit record is absent or not the expected class,
                // nothing is started.
                if (customerObj == null || !(customerObj instanceof CustomerDetail)) {
                    return null;
                }
                CustomerDetail detail = (CustomerDetail) customerObj;
                Object visitObj = CacheManager.getInstance().get("schedule_report_cache_visit_record_detail");
                if (visitObj == null || !(visitObj instanceof ScheduleVisitRecord)) {
                    return null;
                }
                ScheduleVisitRecord visitRecord = (ScheduleVisitRecord) visitObj;
                Object isVisitingObj = CacheManager.getInstance().get("schedule_report_cache_visit_record_is_visiting");
                // These two entries are unboxed directly, so the cache must hold a Boolean and a
                // Long under these keys once the first two checks pass.
                boolean isVisiting = (Boolean) isVisitingObj;
                Object isCurrentTimeObj = CacheManager.getInstance().get("schedule_report_cache_visit_record_is_current_time");
                long isCurrentTime = (Long) isCurrentTimeObj;
                VisitLocationReportActivity.start(fragment, visitRecord, detail, isVisiting, isCurrentTime);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is sent back to the page.
    }
}
