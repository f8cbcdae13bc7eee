/*
 * Holds the hand-off between a visit detail page and its report page. keep caches the data and
 * remembers a key built from the page's openTime. onReported later takes that key once and posts
 * the event carrying the executed schedule id.
 */
package com.talnodex.visit;

import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.CacheManager;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.ScheduleReportEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访详情打开的汇报页(H5 模板页)的数据: 打开前把日程、客户详情、拜访记录、是否拜访中和拜访开始时间放进 CacheManager
 * (汇报页的 biz.data.closeVisit、biz.data.getVisitRecord、biz.util.getScheduleById、biz.map.openMap 读取);
 * 汇报提交成功后以 ScheduleReportEvent 交回发起汇报的详情页, key 为 "ScheduleReportHelper" + 详情页的 openTime。
 */
public final class ScheduleReportHelper {
    private static volatile String key;

    private ScheduleReportHelper() {
    }

    /**
     * schedule must not be null, because its visit record and its visiting flag are read.
     */
    public static void keep(long openTime, ScheduleEntity schedule, CustomerDetail customer, long visitStartTime) {
        CacheManager cache = CacheManager.getInstance();
        cache.put("schedule_report_catche_scheduleentity", schedule);
        cache.put("schedule_report_cache_customer_detail", customer);
        cache.put("schedule_report_cache_visit_record_detail", schedule.getVisitRecord());
        cache.put("schedule_report_cache_visit_record_is_visiting", schedule.isVisiting());
        cache.put("schedule_report_cache_visit_record_is_current_time", visitStartTime);
        try {
            // If the JSON conversion fails, the entry is removed, so no data from an earlier call
            // is left behind.
            cache.put("schedule_report_cache_data", new JSONObject(new Gson().toJson(schedule)));
        } catch (JSONException e) {
            cache.remove("schedule_report_cache_data");
        }
        // Each call replaces the key, so only the page that called keep most recently is told of
        // the report.
        key = "ScheduleReportHelper" + openTime;
    }

    /**
     * 汇报已提交: 发起汇报的详情页记下有变化(刷新由 ScheduleReportHandler 的 RefreshEvent 做)
     */
    public static void onReported(String exeScheduleId) {
        String reportKey = key;
        // The key is cleared before posting, so a second onReported without a new keep posts
        // nothing.
        key = null;
        if (reportKey != null) {
            EventBus.getDefault().post(new ScheduleReportEvent(reportKey, false,
                    new Intent().putExtra("exeScheduleId", exeScheduleId)));
        }
    }
}
