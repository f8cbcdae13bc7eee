/*
 * Builds a time-range filter panel with up to six preset tiles in two rows and two custom date
 * fields, and turns the user's choice into a result map. All state lives in the shared
 * TimeChooseFilterPlusData. A checked index of 0 to 5 picks a preset whose start and end
 * timestamps are copied in, while -1 means the dates picked through the one DatePickerDialog are
 * used. The constructor builds that dialog from the data's future and history flags. generateViews
 * must run before clear, complete, save or any click, because they all touch the views it looks
 * up. complete packs the state under the filter's index, and the static parse methods read it
 * back.
 */
package com.talnodex.commonfilters.entity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.lib.common_filters.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateBoundUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Acts as its own listener for the preset tiles and for the date dialog, so onClick and onDateSet
 * work on the same data object and view fields.
 */
public class TimeChooseFilterItem implements DatePickerDialog.OnDateSetListener, View.OnClickListener, FilterView {

    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000; used for the span limit and to push a custom
     * end date to the last millisecond of its day.
     */
    private static final long TOTALMILLSPERDAY = 86400000L;
    /**
     * Largest allowed distance between the custom start and end dates in milliseconds, or 0 for no
     * limit; for example a max day span of 7 gives 604,800,000.
     */
    private final long maxSpan;
    private TimeChooseFilterPlusData timeChooseFilterData;
    /**
     * Presets in display order: entries 0 to 2 fill the top row and 3 to 5 the bottom row, and any
     * later entries get no tile.
     */
    private List<TimeChooseFilterPlusData.TimeChooseItem> timeChooseFilterNodes;

    private Context mContext;

    private ConstraintLayout clTopLine;

    private ConstraintLayout clBottomLine;

    private RelativeLayout rlTopLeft;

    private RelativeLayout rlTopMiddle;

    private RelativeLayout rlTopRight;

    private RelativeLayout rlBottomLeft;

    private RelativeLayout rlBottomMiddle;

    private RelativeLayout rlBottomRight;

    private TextView topLeftTv;

    private TextView topMiddleTv;

    private TextView topRightTv;

    private TextView tvTitle;

    private TextView bottomLeftTv;

    private TextView bottomMiddleTv;

    private TextView bottomRightTv;

    private TextView start_edit, end_edit;      // 开始&结束日期

    private DatePickerDialog dpd;                           //日期选择器

    private boolean isSelectStart;           //是否选择的开始日期

    private long oriMinDate;//用户自己设定的原生的最小日期
    private long oriMaxDate;//用户自己设定的原生的最大日期

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    public TimeChooseFilterItem(Context mContext, TimeChooseFilterPlusData timeChooseFilterData) {
        this.mContext = mContext;
        this.timeChooseFilterData = timeChooseFilterData;
        this.timeChooseFilterNodes = timeChooseFilterData.getmTimeChooseFilterItems();
        // A max day span of zero or less turns the limit off, which selectDate reads from maxSpan
        // being 0.
        if (timeChooseFilterData.getMaxDaySpan() > 0) {
            maxSpan = timeChooseFilterData.getMaxDaySpan() * TOTALMILLSPERDAY;
        } else {
            maxSpan = 0;
        }
        // The dialog is built once here and reused for both date fields, so its base bounds follow
        // the data's flags as they are at construction.
        initDatePickerDialog();
    }


    @Override
    public void generateViews(LinearLayout viewGroup) {
        // With no data nothing is inflated and no view field is assigned.
        if (timeChooseFilterData.isEmpty()) {
            return;
        }
        View inner = View.inflate(mContext, R.layout.activity_common_time_filter_plus, null);
        View hr_bottome = inner.findViewById(R.id.bottom_line);
        hr_bottome.setVisibility(timeChooseFilterData.isShowBottomLine() ? View.VISIBLE : View.GONE);
        // The number of presets decides how many tiles become visible below; the bottom row only
        // appears from the fourth preset on.
        int count = timeChooseFilterNodes.size();

        tvTitle = inner.findViewById(R.id.tv_title);

        clTopLine = inner.findViewById(R.id.cl_top_line);

        clBottomLine = inner.findViewById(R.id.cl_bottom_line);

        rlTopLeft = inner.findViewById(R.id.rl_top_left);

        rlTopMiddle = inner.findViewById(R.id.rl_top_middle);

        rlTopRight = inner.findViewById(R.id.rl_top_right);

        rlBottomLeft = inner.findViewById(R.id.rl_bottom_left);

        rlBottomMiddle = inner.findViewById(R.id.rl_bottom_middle);

        rlBottomRight = inner.findViewById(R.id.rl_bottom_right);

        // Each tile's label is the first child of its RelativeLayout, so the layout must keep the
        // TextView at position 0.
        topLeftTv = (TextView) rlTopLeft.getChildAt(0);

        topMiddleTv = (TextView) rlTopMiddle.getChildAt(0);

        topRightTv = (TextView) rlTopRight.getChildAt(0);

        bottomLeftTv = (TextView)rlBottomLeft.getChildAt(0);

        bottomMiddleTv = (TextView)rlBottomMiddle.getChildAt(0);

        bottomRightTv = (TextView)rlBottomRight.getChildAt(0);

        if (count > 0) {
            clTopLine.setVisibility(View.VISIBLE);
            rlTopLeft.setVisibility(View.VISIBLE);
            rlTopLeft.setOnClickListener(this);
            topLeftTv.setText(timeChooseFilterNodes.get(0).name);

        }

        if (count > 1) {
            rlTopMiddle.setVisibility(View.VISIBLE);
            rlTopMiddle.setOnClickListener(this);
            topMiddleTv.setText(timeChooseFilterNodes.get(1).name);
        }

        if (count > 2) {
            rlTopRight.setVisibility(View.VISIBLE);
            rlTopRight.setOnClickListener(this);
            topRightTv.setText(timeChooseFilterNodes.get(2).name);
        }

        if (count > 3) {
            clBottomLine.setVisibility(View.VISIBLE);
            rlBottomLeft.setVisibility(View.VISIBLE);
            rlBottomLeft.setOnClickListener(this);
            bottomLeftTv.setText(timeChooseFilterNodes.get(3).name);
        }

        if (count > 4) {
            rlBottomMiddle.setVisibility(View.VISIBLE);
            rlBottomMiddle.setOnClickListener(this);
            bottomMiddleTv.setText(timeChooseFilterNodes.get(4).name);
        }

        if (count > 5) {
            rlBottomRight.setVisibility(View.VISIBLE);
            rlBottomRight.setOnClickListener(this);
            bottomRightTv.setText(timeChooseFilterNodes.get(5).name);
        }

        start_edit = (TextView) inner.findViewById(R.id.start_edit);
        end_edit = (TextView) inner.findViewById(R.id.end_edit);

        start_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isSelectStart tells onDateSet which field receives the picked date, since the
                // one dialog serves both fields.
                isSelectStart = true;

                String startsStr = start_edit.getText().toString().trim();
                String endsStr = end_edit.getText().toString().trim();

                selectDate(true, startsStr, endsStr);
            }
        });

        end_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isSelectStart = false;

                // For the end field the arguments swap: selectDate takes the text of the field
                // being edited first and the other field's text second.
                String startsStr = end_edit.getText().toString().trim();
                String endsStr = start_edit.getText().toString().trim();

                selectDate(false, startsStr, endsStr);
            }
        });

        String title = timeChooseFilterData.getTitle();

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // A stored timestamp of 0 means unset and leaves the field empty.
        if (timeChooseFilterData.getStartTimeStamp() != 0) {
            String startDate = DensityUtil.format(timeChooseFilterData.getStartTimeStamp(), "yyyy-MM-dd");
            start_edit.setText(startDate);
        }

        if (timeChooseFilterData.getEndTimeStamp() != 0) {
            String endDate = DensityUtil.format(timeChooseFilterData.getEndTimeStamp(), "yyyy-MM-dd");
            end_edit.setText(endDate);
        }

        // Applying the checked preset last overwrites the timestamps and empties the date fields
        // again, so the dates filled in above only stay visible when the checked index is -1.
        selected(timeChooseFilterData.getCheckedIndex());

        viewGroup.addView(inner);
    }

    @Override
    public void clear() {
        // clearAllTaps sets the checked index to -1, so the default index has to be stored again
        // afterwards before selected highlights it.
        clearAllTaps();
        start_edit.setText("");
        end_edit.setText("");
        timeChooseFilterData.setEndTimeStamp(0);
        timeChooseFilterData.setStartTimeStamp(0);
        timeChooseFilterData.setCheckedIndex(timeChooseFilterData.getDefaultSeletedIndex());
        selected(timeChooseFilterData.getDefaultSeletedIndex());
    }

    @Override
    public Map complete() {
        // Only a custom range is read from the text fields; for a preset the timestamps were
        // already set by selected.
        if (timeChooseFilterData.getCheckedIndex() == -1) {
            long start = 0, endTime = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // An empty field, or one that fails to parse, leaves its bound at 0, which the display
            // code and parseFilterResultWithLongTime treat as unset.
            if (!TextUtils.isEmpty(start_edit.getText()))
                try {
                    Date newDate = sdf.parse(start_edit.getText().toString());
                    start = newDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            if (!TextUtils.isEmpty(end_edit.getText())) {
                try {
                    Date newDate = sdf.parse(end_edit.getText().toString());
                    // The end is pushed to the last millisecond of its day so the whole day is
                    // included: a date parsed to local midnight t becomes t + 86,399,999.
                    endTime = newDate.getTime() + TOTALMILLSPERDAY - 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            timeChooseFilterData.setStartTimeStamp(start);
            timeChooseFilterData.setEndTimeStamp(endTime);
        }

        Map rtnMap = new HashMap();

        Map childMap = new HashMap();

        childMap.put("startTimestamp", timeChooseFilterData.getStartTimeStamp());

        childMap.put("endTimestamp", timeChooseFilterData.getEndTimeStamp());

        childMap.put("selectedIndex", timeChooseFilterData.getCheckedIndex());

        // The result is keyed by this filter's index. The child keys "startTimestamp",
        // "endTimestamp" and "selectedIndex" are the ones the static parsers read back.
        rtnMap.put(timeChooseFilterData.getIndex(), childMap);

        return rtnMap;
    }

    /**
     * Rebuilds the range that complete stored under the filter index. Returns null when the map,
     * the entry or the child map is empty or the entry is not a HashMap, and a missing timestamp
     * becomes 0.
     */
    public static TimeRange parseFilterResult(Map results, int index){
        TimeRange rtnRS = null;
        if (CollectionUtils.isEmpty(results)){
            return null;
        }
        // The int index is boxed to an Integer, so only entries stored under an Integer key are
        // found.
        Object selectObj = results.get(index);
        if (selectObj == null || !(selectObj instanceof HashMap)){
            return null;
        }
        HashMap child = (HashMap) selectObj;
        if (CollectionUtils.isEmpty(child)){
            return null;
        }
        Long startTime = (Long) child.get("startTimestamp");
        Long endTime = (Long) child.get("endTimestamp");
        rtnRS = new TimeRange((startTime==null)?0:startTime, (endTime==null)?0:endTime);
        return rtnRS;
    }

    /**
     * Returns the stored range as the text "start,end" in milliseconds, an empty string when both
     * bounds are 0, and null when the entry is not found, as in parseFilterResult.
     */
    public static String parseFilterResultWithLongTime(Map results, int index){
        if (CollectionUtils.isEmpty(results)){
            return null;
        }
        Object selectObj = results.get(index);
        if (selectObj == null || !(selectObj instanceof HashMap)){
            return null;
        }
        HashMap child = (HashMap) selectObj;
        if (CollectionUtils.isEmpty(child)){
            return null;
        }
        Long startTime =  (Long) child.get("startTimestamp");
        Long endTime =  (Long) child.get("endTimestamp");
        if (0 == startTime && 0 == endTime){
            return "";
        } else {
            // An open end means up to now: start 1000 with end 0 gives "1000," followed by the
            // current time in milliseconds.
            if (0 == endTime) {
                endTime = System.currentTimeMillis();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(startTime);
            sb.append(",");
            sb.append(endTime);
            return sb.toString();
        }
    }

    /**
     * Returns the stored selectedIndex, which is -1 for a custom range and also -1 when no entry
     * is found.
     */
    public static int getTimeIndex(Map results, int index){
        if (CollectionUtils.isEmpty(results)){
            return -1;
        }
        Object selectObj = results.get(index);
        if (selectObj == null || !(selectObj instanceof HashMap)){
            return -1;
        }
        HashMap child = (HashMap) selectObj;
        if (CollectionUtils.isEmpty(child)){
            return -1;
        }
        return (int) child.get("selectedIndex");
    }

    @Override
    public void save() {
        // Like complete but without building a result: the custom range is written back to the
        // data, and the end date stays at the start of its day because no day is added here.
        if (timeChooseFilterData.getCheckedIndex() == -1) {
            long start = 0, endTime = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (!TextUtils.isEmpty(start_edit.getText()))
                try {
                    Date newDate = sdf.parse(start_edit.getText().toString());
                    start = newDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            if (!TextUtils.isEmpty(end_edit.getText())) {
                try {
                    Date newDate = sdf.parse(end_edit.getText().toString());
                    endTime = newDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            timeChooseFilterData.setStartTimeStamp(start);
            timeChooseFilterData.setEndTimeStamp(endTime);
        }
    }

    @Override
    public boolean testValid() {
        // Always reports valid; this method checks neither order nor span, and the picker bounds
        // set in selectDate are what limit the range.
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int dateYear, int dateMonth, int dateDay) {
        // Picking any date switches to a custom range, so every preset highlight is cleared and
        // the checked index becomes -1.
        clearAllTaps();
        timeChooseFilterData.setCheckedIndex(-1);
        // The picker's month is 0-based, hence the +1. Month and day are zero-padded to match the
        // yyyy-MM-dd pattern that complete, save and selectDate parse; month 2 and day 7 become 03
        // and 07.
        String dateStrMonth = String.valueOf(dateMonth + 1);
        String dateStrDay = String.valueOf(dateDay);
        String resultDate = dateYear + "-"
                + ((dateMonth + 1 < 10) ? "0" + dateStrMonth : dateStrMonth)
                + "-"
                + ((dateDay < 10) ? "0" + dateStrDay : dateStrDay);
        if (isSelectStart) {
            start_edit.setText(resultDate);
        } else {
            end_edit.setText(resultDate);
        }
        // Only the field named by isSelectStart changes; the other field keeps its text.
        dpd.dismiss();
    }

    private void initDatePickerDialog() {
        Calendar calendarMin = Calendar.getInstance(Locale.getDefault());
        Calendar calendarMax = Calendar.getInstance(Locale.getDefault());
        // Calendar months are 0-based, so 0 is January and 11 is December, giving default bounds
        // of January 2 of the first year and December 30 of the last; set leaves the time of day
        // at the current time.
        calendarMin.set(DEFAULT_START_YEAR, 0, 2);
        calendarMax.set(DEFAULT_END_YEAR, 11, 30);
        // These base bounds are kept because selectDate narrows the picker on each call and must
        // restore them first.
        oriMinDate = calendarMin.getTimeInMillis();
        oriMaxDate = calendarMax.getTimeInMillis();
        Calendar calendar=Calendar.getInstance(Locale.getDefault());
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today and reports each pick to onDateSet on this object.
        dpd = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, this, curYear, curMonth, curDay);
        //不可选将来时，设置控件最大时间；不可选历史时，设置控件最小时间
        android.widget.DatePicker dp = dpd.getDatePicker();
        // When future dates are barred, the latest pick is the end of today, or the end of
        // yesterday when today is excluded.
        if (!timeChooseFilterData.isChooseFutureable()){
            if (timeChooseFilterData.isContainsToday()){
                oriMaxDate = DateBoundUtils.getTodayEnd(new Date());
                dp.setMaxDate(oriMaxDate);
            } else {
                oriMaxDate = DateBoundUtils.getYesterdayEnd(new Date());
                dp.setMaxDate(oriMaxDate);
            }
        }
        // Likewise, when history is barred, the earliest pick is the start of today, or the start
        // of tomorrow when today is excluded.
        if (!timeChooseFilterData.isChooseHistoryable()){
            if (timeChooseFilterData.isContainsToday()){
                oriMinDate = DateBoundUtils.getTodayStart(new Date());
                dp.setMinDate(oriMinDate);
            } else {
                oriMinDate = DateBoundUtils.getTomorrowStart(new Date());
                dp.setMinDate(oriMinDate);
            }
        }
    }

    /**
     * 选择日期控件，控件上下时间检测
     *
     * @param isFrom 是否选择开始日期
     */
    private void selectDate(boolean isFrom, String dateNow, String dateOther) {
        // Restore the base bounds first, since the previous call may have narrowed them for the
        // other field.
        dpd.getDatePicker().setMinDate(oriMinDate);
        dpd.getDatePicker().setMaxDate(oriMaxDate);
        // A date already in the edited field opens the picker on that date; otherwise a default
        // day is chosen below.
        if (!TextUtils.isEmpty(dateNow)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = df.parse(dateNow);
                Calendar arg = Calendar.getInstance(TimeZone.getDefault());
                arg.setTime(date);
                int year = arg.get(Calendar.YEAR);
                int month = arg.get(Calendar.MONTH);
                int day = arg.get(Calendar.DAY_OF_MONTH);
                dpd.updateDate(year, month, day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // The default day starts at now. With the future barred and today included it moves
            // back one day, and with history barred and today included it moves forward one day;
            // when both are barred, the history block runs last and wins.
            Calendar arg = Calendar.getInstance();
            if (!timeChooseFilterData.isChooseFutureable()){
                if (timeChooseFilterData.isContainsToday()){
                    arg.setTimeInMillis(System.currentTimeMillis() - TOTALMILLSPERDAY);
                } else {
                    arg.setTimeInMillis(System.currentTimeMillis());
                }
            }
            if (!timeChooseFilterData.isChooseHistoryable()){
                if (timeChooseFilterData.isContainsToday()){
                    arg.setTimeInMillis(System.currentTimeMillis() + TOTALMILLSPERDAY);
                } else {
                    arg.setTimeInMillis(System.currentTimeMillis());
                }
            }
            int year1 = arg.get(Calendar.YEAR);
            int month1 = arg.get(Calendar.MONTH);
            int day1 = arg.get(Calendar.DAY_OF_MONTH);
            dpd.updateDate(year1, month1, day1);
        }


        // The other field's date limits this one: the start can't go past the end, and the end
        // can't come before the start. timeOthers holds the far edge allowed by maxSpan, or 0 when
        // there is no limit or no other date.
        long timeOthers = 0;
        if (!TextUtils.isEmpty(dateOther)) {
            SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = ds.parse(dateOther);
                if (isFrom) {
                    dpd.getDatePicker().setMaxDate(date.getTime());
                    timeOthers = maxSpan>0?date.getTime()-maxSpan:0;
                } else {
                    dpd.getDatePicker().setMinDate(date.getTime());
                    timeOthers = maxSpan>0?date.getTime()+maxSpan:0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A span edge is used only when positive and only if it is tighter than the base bound.
        // Example: with a span of 7 days and a start at midnight t, the end picker runs from t to
        // the earlier of oriMaxDate and t + 604,800,000.
        long minTime = oriMinDate, maxTime = oriMaxDate;
        if (isFrom){
            if (timeOthers > 0){
                minTime = oriMinDate<timeOthers?timeOthers:oriMinDate;
            }
            dpd.getDatePicker().setMinDate(minTime);
        }

        if (!isFrom){
            if (timeOthers > 0){
                maxTime = oriMaxDate>timeOthers?timeOthers:oriMaxDate;
            }
            dpd.getDatePicker().setMaxDate(maxTime);
        }
        dpd.show();

    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to its preset index. All tiles are reset first so only one stays
        // highlighted, and clicks on any other view change nothing.
        int id = v.getId();
        if (id == R.id.rl_top_left) {
            clearAllTaps();
            timeChooseFilterData.setCheckedIndex(0);
            selected(0);
        } else if (id == R.id.rl_top_middle) {
            clearAllTaps();
            timeChooseFilterData.setCheckedIndex(1);
            selected(1);
        } else if (id == R.id.rl_top_right) {
            clearAllTaps();
            timeChooseFilterData.setCheckedIndex(2);
            selected(2);
        } else if (id == R.id.rl_bottom_left) {
            clearAllTaps();
            timeChooseFilterData.setCheckedIndex(3);
            selected(3);
        } else if (id == R.id.rl_bottom_middle) {
            clearAllTaps();
            timeChooseFilterData.setCheckedIndex(4);
            selected(4);
        } else if (id == R.id.rl_bottom_right) {
            clearAllTaps();
            timeChooseFilterData.setCheckedIndex(5);
            selected(5);
        }
    }

    /**
     * Sets the checked index to -1 and gives all six tiles the unselected text color and
     * background, including tiles hidden because there are fewer presets.
     */
    private void clearAllTaps() {
        timeChooseFilterData.setCheckedIndex(-1);
        topLeftTv.setTextColor(Color.rgb(51,51,51));
        topMiddleTv.setTextColor(Color.rgb(51,51,51));
        topRightTv.setTextColor(Color.rgb(51,51,51));
        bottomLeftTv.setTextColor(Color.rgb(51,51,51));
        bottomMiddleTv.setTextColor(Color.rgb(51,51,51));
        bottomRightTv.setTextColor(Color.rgb(51,51,51));
        rlTopLeft.setBackgroundResource(R.drawable.text_corner_bg);
        rlTopMiddle.setBackgroundResource(R.drawable.text_corner_bg);
        rlTopRight.setBackgroundResource(R.drawable.text_corner_bg);
        rlBottomLeft.setBackgroundResource(R.drawable.text_corner_bg);
        rlBottomMiddle.setBackgroundResource(R.drawable.text_corner_bg);
        rlBottomRight.setBackgroundResource(R.drawable.text_corner_bg);
    }

    private void selected(int selectedIndex) {
        // -1 stands for a custom range, which has no tile, so the fields and timestamps are left
        // as they are.
        if (selectedIndex == -1){
            return;
        }
        // Choosing a preset empties the custom fields and copies the preset's fixed start and end
        // into the data, which complete then reports unchanged.
        start_edit.setText("");
        end_edit.setText("");
        TimeChooseFilterPlusData.TimeChooseItem selectedNode = timeChooseFilterNodes.get(selectedIndex);
        long startTime, endTime;
        startTime = selectedNode.timeScopeInfo.startTime;
        endTime = selectedNode.timeScopeInfo.endTime;
        timeChooseFilterData.setStartTimeStamp(startTime);
        timeChooseFilterData.setEndTimeStamp(endTime);
        if (selectedIndex == 0){
            topLeftTv.setTextColor(Color.rgb(225,81,81));
            rlTopLeft.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else if (selectedIndex == 1){
            topMiddleTv.setTextColor(Color.rgb(225,81,81));
            rlTopMiddle.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else if (selectedIndex == 2){
            topRightTv.setTextColor(Color.rgb(225,81,81));
            rlTopRight.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else if (selectedIndex == 3){
            bottomLeftTv.setTextColor(Color.rgb(225,81,81));
            rlBottomLeft.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else if (selectedIndex == 4){
            bottomMiddleTv.setTextColor(Color.rgb(225,81,81));
            rlBottomMiddle.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else if (selectedIndex == 5){
            bottomRightTv.setTextColor(Color.rgb(225,81,81));
            rlBottomRight.setBackgroundResource(R.drawable.text_corner_bg_selected);
        }
    }
}
