/*
 * Fills three parts of a schedule's detail page: executor names and project names through
 * AutoEllipsisTextView, and how late a visit started. getDelayMillis works the delay out against a
 * clock value it is given. showDelay then turns that delay into a number and a unit, picking days,
 * hours or minutes by its size.
 */
package com.talnodex.visit.helper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.views.AutoEllipsisTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程详情里执行人、关联项目和拜访延迟的显示。
 */
public class ExecutorPanel {
    /**
     * Millisecond lengths used to pick the delay unit; each one is built from the one before it.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final Activity activity;
    private final ScheduleEntity schedule;

    public ExecutorPanel(Activity activity, ScheduleEntity schedule) {
        this.activity = activity;
        this.schedule = schedule;
    }

    /**
     * 执行人名字用顿号连接; 多个执行人时最多显示两行
     */
    public void showExecutors(AutoEllipsisTextView textView, ArrayList<MenuItem> executors, boolean single) {
        if (textView == null) {
            return;
        }
        textView.setSingleLine(single);
        if (!single) {
            textView.setMaxLines(2);
        }
        textView.setAutoEllipsisData(executors);
    }

    public static void showProjects(AutoEllipsisTextView textView, List<ScheduleProject> projects) {
        if (textView == null) {
            return;
        }
        // A null list and null entries are skipped, so an empty list reaches the view when there
        // is nothing to show. A project's name is added as it is, even when it is null.
        List<String> names = new ArrayList<>();
        if (projects != null) {
            for (ScheduleProject project : projects) {
                if (project != null) {
                    names.add(project.getName());
                }
            }
        }
        textView.setAutoEllipsisData(names);
    }

    /**
     * 拜访比计划开始时间晚了多久: 已开始的按开始拜访的时间算, 未开始且未完成的按现在算;
     * 晚了不到一分钟或不是拜访时不显示
     */
    public static void showDelay(ScheduleEntity schedule, LinearLayout delayLayout, TextView delayText, TextView delayUnitText) {
        // delayText and delayUnitText are used without checks, so they must be set whenever
        // delayLayout is.
        if (delayLayout == null) {
            return;
        }
        long delay = getDelayMillis(schedule, System.currentTimeMillis());
        // Delays under a minute hide the row. These include 0 from the early returns and negative
        // values when the visit started before the planned time.
        if (delay < MINUTE) {
            delayLayout.setVisibility(View.GONE);
            return;
        }
        delayLayout.setVisibility(View.VISIBLE);
        // Integer division truncates: 90 minutes late shows 1 with the hour branch's unit, 25
        // hours shows 1 with the day branch's unit, and 59 seconds hides the row.
        if (delay >= DAY) {
            delayText.setText(String.valueOf(delay / DAY));
            delayUnitText.setText(StringResources.getString(R.string.tian));
        } else if (delay >= HOUR) {
            delayText.setText(String.valueOf(delay / HOUR));
            delayUnitText.setText(StringResources.getString(R.string.xiaoshi));
        } else {
            delayText.setText(String.valueOf(delay / MINUTE));
            delayUnitText.setText(StringResources.getString(R.string.fenzhong));
        }
    }

    /**
     * Taking now as a parameter lets the result be computed for any clock. A recorded start wins
     * over the completion flag: a finished visit with a start record still reports its lateness,
     * and one without a start record reports 0. Example: a planned start at t and a start recorded
     * at t plus 2700000 ms give 2700000, shown as 45 minutes.
     */
    static long getDelayMillis(ScheduleEntity schedule, long now) {
        if (schedule == null || !schedule.isVisit() || schedule.isAgendaRevoke()) {
            return 0;
        }
        long reference;
        ScheduleVisitRecord record = schedule.getVisitRecord();
        if (record != null && record.getStartInfo() != null) {
            reference = record.getStartInfo().getHappenTime();
        } else if (schedule.isAgendaComplete()) {
            return 0;
        } else {
            reference = now;
        }
        return reference - schedule.getStartTime();
    }
}
