/*
 * Gathers the ways to open the schedule detail page. From an activity it can pass a whole
 * ScheduleEntity; from any Context it can pass an id and a mode, and the page then loads the
 * schedule itself. The ext text is attached only when it is non-empty. openScheduleById,
 * openDetail and open all take the id path, and a separate helper opens the project detail page by
 * class name.
 */
package com.talnodex.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.ScheduleEntity;

/**
 * 打开日程详情的入口: 按日程对象, 或按计划日程 id / 执行日程 id 打开(详情页自己去加载);
 * ext 是 JSON 文本, 可带 startTime/endTime(重复日程的某一次)和 cardCode(来源卡片)。
 */
public class ScheduleIdUtil {
    public static final String PARAM_KEY_ENTITY = "param_key_entity";
    public static final String PARAM_KEY_ID = "param_key_schedule_id";
    /** 0: 计划日程 id, 1: 执行日程 id */
    public static final String PARAM_KEY_MODE = "param_key_schedule_mode";
    public static final String PARAM_KEY_EXT = "param_key_ext";

    private static final String PROJECT_DETAIL_ACTIVITY = "com.talnodex.work.ui.activity.ProjectInfoDetailActivity";

    private ScheduleIdUtil() {
    }

    public static String buildScheduleId(String customerCode, String crmProjectId) {
        // For example, customer C1 with project P9 gives default_visit_C1_P9, and with no project
        // it gives default_visit_C1.
        return VisitScheduleUtil.getDefaultScheduleId(customerCode, crmProjectId);
    }

    /**
     * Unlike the id path, this one needs an Activity and passes the entity itself.
     */
    public static void openSchedule(Activity activity, ScheduleEntity entity, String ext) {
        if (activity == null || entity == null) {
            return;
        }
        Intent intent = new Intent(activity, VisitDetailActivityNew.class);
        intent.putExtra(PARAM_KEY_ENTITY, entity);
        if (!TextUtils.isEmpty(ext)) {
            intent.putExtra(PARAM_KEY_EXT, ext);
        }
        activity.startActivity(intent);
    }

    /**
     * @param mode 0 计划日程 id, 其他为执行日程 id
     */
    public static void openSchedule(Context context, String id, int mode, String ext) {
        // A null context or an empty id opens nothing.
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(context, VisitDetailActivityNew.class);
        intent.putExtra(PARAM_KEY_ID, id);
        // Any mode other than 0 is sent as 1; for example, 5 becomes 1.
        intent.putExtra(PARAM_KEY_MODE, mode == 0 ? 0 : 1);
        if (!TextUtils.isEmpty(ext)) {
            intent.putExtra(PARAM_KEY_EXT, ext);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openScheduleById(Context context, String id, int mode, String ext) {
        openSchedule(context, id, mode, ext);
    }

    public static void openDetail(Context context, String id, int mode, String ext) {
        openSchedule(context, id, mode, ext);
    }

    /**
     * 按计划日程 id 打开
     */
    public static void open(Activity activity, String scheduleId) {
        openSchedule(activity, scheduleId, 0, null);
    }

    /**
     * 打开项目详情(工作模块的项目详情页, 以 extra "code" 传项目编码)
     */
    public static void startProjectDetail(Activity activity, String projectCode) {
        if (activity == null || TextUtils.isEmpty(projectCode)) {
            return;
        }
        Intent intent = new Intent();
        // The page is named by a class string; if no such activity is registered, startActivity
        // throws ActivityNotFoundException.
        intent.setClassName(activity, PROJECT_DETAIL_ACTIVITY);
        intent.putExtra("code", projectCode);
        activity.startActivity(intent);
    }
}
