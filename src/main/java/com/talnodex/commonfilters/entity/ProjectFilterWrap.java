/*
 * Date-range filter view. Start and end timestamps are copied from ProjectFilter at construction,
 * changed through date pickers, and written back to the filter only in complete(). A value of 0
 * means that end is open. The result map holds both timestamps under KEY_START and KEY_END, and
 * parseFilterResult turns such a map back into a formatted "start,end" string.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * ProjectFilter 的视图：开始、结束日期，各自点击选择；结果为 {"startTimestamp", "endTimestamp"}
 */
public class ProjectFilterWrap implements FilterView {
    public static final String KEY_START = "startTimestamp";
    public static final String KEY_END = "endTimestamp";

    private final Activity mContext;
    private final ProjectFilter mFilter;
    /**
     * Working copies edited by the pickers; the filter keeps its old values until complete().
     */
    private long start;
    private long end;
    private TextView tvStart;
    private TextView tvEnd;

    public ProjectFilterWrap(Activity context, ProjectFilter filter) {
        this.mContext = context;
        this.mFilter = filter;
        this.start = filter.getStartTimeStamp();
        this.end = filter.getEndTimeStamp();
    }

    @Override
    public void generateViews(LinearLayout container) {
        // Inflated without attaching, then added explicitly after the listeners are set.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_filter_time_range, container, false);
        TextView title = (TextView) view.findViewById(R.id.tv_time_range_title);
        if (mFilter.getTitle() != null) {
            title.setText(mFilter.getTitle());
        }
        tvStart = (TextView) view.findViewById(R.id.tv_start_time);
        tvEnd = (TextView) view.findViewById(R.id.tv_end_time);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        container.addView(view);
        refresh();
    }

    private void pickDate(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        long current = isStart ? start : end;
        // An open end starts the picker on today's date; otherwise it starts on the stored date.
        if (current > 0) {
            calendar.setTimeInMillis(current);
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Clearing drops the current time of day, so the picked date starts at local
                // midnight.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                if (isStart) {
                    start = picked.getTimeInMillis();
                } else {
                    // 结束日期包含当天
                    picked.add(Calendar.DAY_OF_MONTH, 1);
                    // Midnight of the next day minus 1 ms, so picking any day yields 23:59:59.999
                    // on that day.
                    end = picked.getTimeInMillis() - 1;
                }
                refresh();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void refresh() {
        // Before generateViews the text views do not exist, so only the fields change.
        if (tvStart != null) {
            // A timestamp of 0 shows an empty field instead of a date.
            tvStart.setText(start > 0 ? DateUtils.formatDate(start) : "");
            tvEnd.setText(end > 0 ? DateUtils.formatDate(end) : "");
        }
    }

    @Override
    public void clear() {
        start = 0;
        end = 0;
        refresh();
    }

    @Override
    public Map complete() {
        // Only here do the picked values reach the filter data, so clear() alone leaves the
        // filter's stored range intact.
        mFilter.setStartTimeStamp(start);
        mFilter.setEndTimeStamp(end);
        HashMap value = new HashMap();
        value.put(KEY_START, start);
        value.put(KEY_END, end);
        Map result = new HashMap();
        // Keyed by the boxed filter index; parseFilterResult reads it back with the same index.
        result.put(mFilter.getIndex(), value);
        return result;
    }

    /**
     * "开始日期,结束日期"；都不限时为 ""，只限开始时结束为当前时间
     */
    public static String parseFilterResult(Map result, int index) {
        Object value = result == null ? null : result.get(index);
        if (!(value instanceof Map)) {
            return "";
        }
        Object startValue = ((Map) value).get(KEY_START);
        Object endValue = ((Map) value).get(KEY_END);
        // complete() stores boxed longs; any other type is read as 0.
        long startTime = startValue instanceof Long ? (Long) startValue : 0;
        long endTime = endValue instanceof Long ? (Long) endValue : 0;
        if (startTime == 0 && endTime == 0) {
            return "";
        }
        // With only a start set, the range ends at DateUtils.now(), giving "start,now".
        if (endTime == 0) {
            endTime = DateUtils.now();
        }
        return DateUtils.formatDate(startTime) + "," + DateUtils.formatDate(endTime);
    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        // Either open end is always valid. With both set, equal values pass and a start after the
        // end fails.
        return start == 0 || end == 0 || start <= end;
    }
}
