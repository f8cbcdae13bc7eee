/*
 * Shows bottom-anchored PopupWindow pickers for a date or date-time, a start/end date range, a
 * month, and an hour:minute slot, each reporting back through a DateRangeListener. Each builder
 * inflates a layout, wires cancel and confirm buttons, dims the activity while open and undoes the
 * dimming in the popup's dismiss listener. Confirm handlers check the choice against the
 * allow-future/allow-past flags and any min/max or span limits, show a toast and keep the popup
 * open on failure, and otherwise call onSelected then dismiss. The dismiss listener then calls
 * onDismiss, so callers get onDismiss after every close path, including outside taps.
 */
package com.talnodex.base.picker.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.entity.DateRange;
import com.talnodex.lib.common.utils.ActivityLauncher;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DateBoundUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.visit.entity.TimeSlotUtils;
import com.talnodex.visit.widget.PickerScrollView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stateless holder of static builders; every popup keeps its state in local finals captured by its
 * listeners, so several dialogs never share data.
 */
public class DatePickerDialogs {

    /**
     * @param activity
     * @param time               设置的时间
     * @param showWeekText       是否显示周: 在datepicker 左上角
     * @param allowChooseFuture  是否允许选择未来时间
     * @param allowChoosePrevios 是否允许选择过去时间
     * @param callback           返回选择的时间
     */
    public static void showDateTimePicker(Activity activity, long time, boolean showWeekText, boolean allowChooseFuture, final boolean allowChoosePrevios, DateRangeListener<Long> callback) {
        // Always includes the time picker and passes no min/max bound.
        show(activity, time, showWeekText, true, allowChooseFuture, allowChoosePrevios, callback);
    }

    /**
     * @param activity
     * @param time               设置的时间
     * @param showWeekText       是否显示周 在datepicker 左上角
     * @param allowChooseFuture  是否允许选择未来时间
     * @param allowChoosePrevios 是否允许选择过去时间
     * @param callback           返回选择的时间
     */
    public static void show(Activity activity, long time, boolean showWeekText, boolean haveTimePicker, boolean allowChooseFuture, final boolean allowChoosePrevios, DateRangeListener<Long> callback) {
        // Passing 0 for minTime and maxTime means no bound is applied, either on the DatePicker or
        // in the confirm checks.
        buildDateTimePicker(activity, time, showWeekText, haveTimePicker, allowChooseFuture, allowChoosePrevios, 0, 0, callback);
    }

    /**
     * @param activity
     * @param time     设置的时间
     * @param minTime  最小时间
     * @param maxTime  最大时间
     * @param callback 返回选择的时间
     */
    public static void showDateTimePickerWithBounds(Activity activity, long time, boolean showWeekText, boolean haveTimePicker, long minTime, long maxTime, DateRangeListener<Long> callback) {
        // Both allow flags are true, so only minTime and maxTime restrict the choice; a bound of 0
        // is still treated as absent.
        buildDateTimePicker(activity, time, showWeekText, haveTimePicker, true, true, minTime, maxTime, callback);
    }

    /**
     * Builds the single date (optionally date plus time) popup; min/max limit the DatePicker
     * itself, and in time mode they are also checked again on confirm with minute precision.
     */
    private static void buildDateTimePicker(final Activity activity, long time, final boolean showWeekText, final boolean haveTimePicker, final boolean allowChooseFuture, final boolean allowChoosePrevios, long minTime, long maxTime,
                                            final DateRangeListener<Long> callback) {
        View contentViewXX = activity.getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
        final PopupWindow popupWindow = new PopupWindow(contentViewXX, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Dims the whole activity; the dismiss listener below restores alpha 1.0, so every path
        // out of the popup must go through dismiss().
        ActivityLauncher.setBackgroundAlpha(activity, 0.5f);

        // A non-null background drawable is what lets a PopupWindow close on outside touches and
        // the back key on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        final DatePicker picker = (DatePicker) contentViewXX.findViewById(R.id.tp_datepicker);
        // A bound of 0 is read as "unset", so the epoch itself can never be used as a limit.
        if (minTime != 0) {
            picker.setMinDate(minTime);
        }
        if (maxTime != 0) {
            picker.setMaxDate(maxTime);
        }
        // Any exception thrown while tinting is caught and printed inside the helper, so popup
        // setup always continues.
        tintDatePickerDividers(picker, "");

        // Hides the calendar grid so only the year/month/day spinners are shown.
        picker.setCalendarViewShown(false);
        final TimePicker timePicker = (TimePicker) contentViewXX.findViewById(R.id.tp_timepicker);
        tintTimePickerDividers(timePicker, "");

        final TextView tv_week_text = (TextView) contentViewXX.findViewById(R.id.tv_week_data);

        // Default time zone and locale; the same Calendar seeds both the date and time pickers.
        final Calendar bjTime = Calendar.getInstance();
        bjTime.setTimeInMillis(time);

        // When haveTimePicker is false the time picker keeps its layout-defined visibility, which
        // matters because confirm decides whether to read hour and minute via isShown(), not via
        // this flag.
        if (haveTimePicker) {
            timePicker.setVisibility(View.VISIBLE);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(bjTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(bjTime.get(Calendar.MINUTE));
        }
        if (showWeekText) {
            tv_week_text.setText(DateFormatUtils.getWeekText(bjTime));
        }
        tv_week_text.setText("");

        // Calendar.MONTH is 0-based, matching what DatePicker.init expects, so no offset is
        // needed.
        picker.init(bjTime.get(Calendar.YEAR), bjTime.get(Calendar.MONTH), bjTime.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (showWeekText) {
                    // Starts from now and overwrites only the date fields; the remaining time
                    // fields do not affect the weekday used for the label.
                    Calendar selectedTime = Calendar.getInstance();
                    selectedTime.set(Calendar.YEAR, year);
                    selectedTime.set(Calendar.MONTH, monthOfYear);
                    selectedTime.set(Calendar.DATE, dayOfMonth);
                    tv_week_text.setText(DateFormatUtils.getWeekText(selectedTime));
                }
            }
        });

        // Cancel calls onCancel before dismiss, and dismiss then triggers onDismiss, so the caller
        // sees onCancel followed by onDismiss.
        TextView tvCancel = (TextView) contentViewXX.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                popupWindow.dismiss();
            }
        });

        TextView tvConfirm = (TextView) contentViewXX.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current instant; the date fields come from the picker and every
                // time field is then set explicitly below, so no leftover seconds or millis from
                // "now" survive.
                Calendar selectedTime = Calendar.getInstance();
                selectedTime.set(Calendar.YEAR, picker.getYear());
                selectedTime.set(Calendar.MONTH, picker.getMonth());
                selectedTime.set(Calendar.DATE, picker.getDayOfMonth());
                // isShown() is true only if the view and all its ancestors are visible and
                // attached, so a time picker hidden by the layout yields midnight instead.
                if (timePicker.isShown()) {
                    selectedTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    selectedTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    selectedTime.set(Calendar.SECOND, 0);
                    selectedTime.set(Calendar.MILLISECOND, 0);
                } else {
                    // Date-only mode normalizes to 00:00:00.000 of the chosen day.
                    selectedTime.set(Calendar.HOUR_OF_DAY, 0);
                    selectedTime.set(Calendar.MINUTE, 0);
                    selectedTime.set(Calendar.SECOND, 0);
                    selectedTime.set(Calendar.MILLISECOND, 0);
                }

                // With a time picker, limits are compared against the exact current millisecond;
                // without one, against today's start/end, so any time on today's date passes both
                // checks.
                if (haveTimePicker) {
                    if (!allowChooseFuture) {
                        if (System.currentTimeMillis() < selectedTime.getTimeInMillis()) {
                            ToastUtils.show(activity, com.talnodex.base.R.string.bunengwanyudangqianshijian);
                            return;
                        }
                    }

                    if (!allowChoosePrevios) {
                        if (System.currentTimeMillis() > selectedTime.getTimeInMillis()) {
                            ToastUtils.show(activity, com.talnodex.base.R.string.bunengzaoyudangqianshijian);
                            return;
                        }
                    }

                    // minTime is truncated to its whole minute because the selection always has
                    // zero seconds; e.g. minTime 10:30:45.500 becomes 10:30:00.000, so choosing
                    // 10:30 is accepted.
                    if (minTime != 0 && selectedTime.getTimeInMillis() < minTime - minTime % 60000) {
                        ToastUtils.show(activity, String.format(StringResources.getString(com.talnodex.base.R.string.bunengzaoyu_), DateUtils.formatDateTime(minTime)));
                        return;
                    }
                    // maxTime is not truncated; with maxTime 18:00:30, a selection of 18:00 passes
                    // while 18:01 is rejected.
                    if (maxTime != 0 && selectedTime.getTimeInMillis() > maxTime) {
                        ToastUtils.show(activity, String.format(StringResources.getString(com.talnodex.base.R.string.bunengwanyu_), DateUtils.formatDateTime(maxTime)));
                        return;
                    }
                } else {
                    // selectedTime is midnight here, so it exceeds the end of today only when a
                    // later date is picked; today itself always passes.
                    if (!allowChooseFuture) {
                        if (DateBoundUtils.getDayEnd(new Date()) < selectedTime.getTimeInMillis()) {
                            ToastUtils.show(activity, com.talnodex.base.R.string.bunengwanyudangqianshijian);
                            return;
                        }
                    }

                    if (!allowChoosePrevios) {
                        // Midnight of an earlier date is below today's start and is rejected;
                        // midnight of today equals the start and passes.
                        if (DateBoundUtils.getDayStart(new Date()) > selectedTime.getTimeInMillis()) {
                            ToastUtils.show(activity, com.talnodex.base.R.string.bunengzaoyudangqianshijian);
                            return;
                        }
                    }
                }

                // onSelected comes first, then dismiss fires onDismiss, so callers always get
                // onSelected before onDismiss.
                callback.onSelected(selectedTime.getTimeInMillis());
                popupWindow.dismiss();
            }
        });
        // Runs for every close path, including outside touches where neither onCancel nor
        // onSelected is called.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityLauncher.setBackgroundAlpha(activity, 1.0f);
                callback.onDismiss();
            }
        });
        // Shown full width at the bottom of the activity's decor view, using the window_frombottom
        // animation.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * maxDays 0 disables the span check, and absoluteTime true compares against today's start/end
     * rather than the DateBoundUtils bounds.
     */
    public static void showDateRangePickerWithOptions(Activity activity, @NonNull DateRange defaultRange, boolean allowChooseFuture, boolean allowChoosePrevious, DateRangeListener<DateRange> callback) {
        buildDateRangePicker(activity, defaultRange, 0, allowChooseFuture, allowChoosePrevious, true, callback);
    }

    /**
     * @param activity
     * @param defaultRange 默认时间范围
     * @param callback     返回选择的时间范围
     */
    public static void showDateRangePicker(Activity activity, @NonNull DateRange defaultRange, DateRangeListener<DateRange> callback) {
        // Default range picker: past dates and today allowed, future dates rejected.
        showDateRangePickerWithOptions(activity, defaultRange, false, true, callback);
    }

    /**
     * Range popup that edits one end at a time with a single DatePicker; a local DateRange holds
     * both ends plus which end is active, and confirm validates and normalizes it before handing
     * it to the callback.
     */
    public static void buildDateRangePicker(Activity activity, @NonNull DateRange defaultRange, @IntRange(from = 0, to = Integer.MAX_VALUE) int maxDays, final boolean allowChooseFuture, final boolean allowChoosePrevious, final boolean absoluteTime, final DateRangeListener<DateRange> callback) {
        // The long literals keep the product in long math; e.g. maxDays 30 gives 2,592,000,000 ms,
        // which would overflow int.
        final long xtp = maxDays * 24L * 60L * 60L * 1000L;
        // This builder dims with an overlay view added to the decor view instead of changing
        // window alpha; the view is removed in the dismiss listener.
        final View mask = new View(activity);

        // With both directions forbidden the confirm checks would leave almost nothing choosable,
        // so this combination is rejected before any UI is built.
        if (!allowChooseFuture && !allowChoosePrevious) {
            throw new IllegalStateException("");
        }

        // Edits go into this new object, so field updates while the dialog is open never touch
        // defaultRange; the callback receives this copy.
        final DateRange dateRange = new DateRange(defaultRange.startTime, defaultRange.endTime);

        // Reused to position the picker when switching between the start and end sides.
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(dateRange.startTime);

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_start_end_date_picker, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.tp_datepicker);
        tintDatePickerDividers(datePicker, "");

        final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        final View rlStart = contentView.findViewById(R.id.rl_start);
        final View rlEnd = contentView.findViewById(R.id.rl_end);
        final View indicatorStart = contentView.findViewById(R.id.indicator_start);
        final View indicatorEnd = contentView.findViewById(R.id.indicator_end);

        final TextView tvStartDate = (TextView) contentView.findViewById(R.id.tv_start_date);
        final TextView tvEndDate = (TextView) contentView.findViewById(R.id.tv_end_date);

        tvStartDate.setText(DateUtils.formatDate(dateRange.startTime));
        tvEndDate.setText(DateUtils.formatDate(dateRange.endTime));

        // Writes the picked day into whichever end is active, normalizing a start to 00:00:00.000
        // and an end to 23:59:59.999, so a one-day range spans the whole day.
        final DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                if (dateRange.currentSelectStart) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    dateRange.startTime = calendar.getTimeInMillis();
                    tvStartDate.setText(DateUtils.formatDate(dateRange.startTime));
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);

                    dateRange.endTime = calendar.getTimeInMillis();
                    tvEndDate.setText(DateUtils.formatDate(dateRange.endTime));
                }
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves cancel, confirm and both side selectors, dispatching on view
                // id.
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        callback.onCancel();
                        popupWindow.dismiss();
                        break;
                    case R.id.rl_start:
                        // Re-initializes the picker only when actually switching sides, moving it
                        // to the stored date of that side so the spinners show that end's value.
                        if (!dateRange.currentSelectStart) {
                            indicatorStart.setVisibility(View.VISIBLE);
                            indicatorEnd.setVisibility(View.INVISIBLE);
                            dateRange.currentSelectStart = true;

                            currentCalendar.setTimeInMillis(dateRange.startTime);
                            datePicker.init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE), onDateChangedListener);
                        }

                        break;
                    case R.id.rl_end:
                        if (dateRange.currentSelectStart) {
                            indicatorStart.setVisibility(View.INVISIBLE);
                            indicatorEnd.setVisibility(View.VISIBLE);
                            dateRange.currentSelectStart = false;

                            currentCalendar.setTimeInMillis(dateRange.endTime);
                            datePicker.init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE), onDateChangedListener);
                        }

                        break;
                    // Order on confirm: future limit, past limit, end-before-start, day
                    // normalization, then span limit; the first failure shows a toast and leaves
                    // the popup open.
                    case R.id.tv_confirm:
                        long today;
                        long limit;
                        if (!allowChooseFuture) {
                            // absoluteTime compares against today's end or start; otherwise the
                            // limit comes from DateBoundUtils for the current date, with its own
                            // message.
                            if (absoluteTime) {
                                today = DateUtils.getTodayEnd();
                                if (dateRange.endTime > today || dateRange.startTime > today) {
                                    ToastUtils.show(activity, StringResources.getString(com.talnodex.base.R.string.bunengwanyudangtian));
                                    return;
                                }
                            } else {
                                limit = DateBoundUtils.getPastDateBound(new Date());
                                if (dateRange.endTime > limit || dateRange.startTime > limit) {
                                    ToastUtils.show(activity, StringResources.getString(com.talnodex.base.R.string.zhinengxuanzelishiriqi_));
                                    return;
                                }
                            }
                        }

                        if (!allowChoosePrevious) {
                            if (absoluteTime) {
                                today = DateUtils.getTodayStart();
                                if (dateRange.endTime < today || dateRange.startTime < today) {
                                    ToastUtils.show(activity, StringResources.getString(com.talnodex.base.R.string.bunengzaoyudangtian));
                                    return;
                                }
                            } else {
                                limit = DateBoundUtils.getFutureDateBound(new Date());
                                if (dateRange.endTime < limit || dateRange.startTime < limit) {
                                    ToastUtils.show(activity, StringResources.getString(com.talnodex.base.R.string.zhinengxuanzeweilairiqibuhandangtian));
                                    return;
                                }
                            }
                        }

                        // Because an end always sits at 23:59:59.999, the end day must not be
                        // earlier than the start day; e.g. start on the 10th with end on the 9th
                        // is rejected.
                        if (dateRange.endTime < dateRange.startTime) {
                            ToastUtils.show(activity, StringResources.getString(com.talnodex.base.R.string.jieshushijianbude_));
                            return;
                        }

                        // Both ends are normalized again because the initial values from
                        // defaultRange reach here unchanged if the user never moved the picker.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(dateRange.startTime);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        dateRange.startTime = calendar.getTimeInMillis();

                        calendar.setTimeInMillis(dateRange.endTime);
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        calendar.set(Calendar.MILLISECOND, 999);
                        dateRange.endTime = calendar.getTimeInMillis();

                        // A range of N whole days spans N*86,400,000-1 ms; with maxDays 7, the 1st
                        // to the 7th is 604,799,999 and passes, while the 1st to the 8th is
                        // 691,199,999 and is rejected.
                        if (xtp > 0 && (dateRange.endTime - dateRange.startTime) > xtp) {
                            ToastUtils.show(activity, String.format(StringResources.getString(com.talnodex.base.R.string.xuanzeriqizuidafanwei_tip), maxDays));
                            return;
                        }

                        callback.onSelected(dateRange);
                        popupWindow.dismiss();

                        break;
                    default:
                        break;
                }
            }
        };
        // The four views share the listener above; tv_confirm has no other handler.
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
        rlStart.setOnClickListener(onClickListener);
        rlEnd.setOnClickListener(onClickListener);

        datePicker.setCalendarViewShown(false);
        // The picker opens on the start date and the listener is attached here, which is why it is
        // declared before this point.
        datePicker.init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE), onDateChangedListener);

        // Removes the dimming overlay for every close path; any failure is only printed, so
        // onDismiss is still called.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
                    rootView.removeView(mask);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onDismiss();
            }
        });

        // semi-transparent dimming layer over the activity while the popup is shown
        mask.setBackgroundColor(0x7F000000);
        // The overlay copies the decor view's layout params to cover the activity content; it is
        // added before the popup appears.
        mask.setLayoutParams(activity.getWindow().getDecorView().getLayoutParams());
        ((FrameLayout) activity.getWindow().getDecorView()).addView(mask);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Tint the divider of {@link MonthPickerSpinner}
     *
     * @param picker MonthPickerSpinner that has to be redecorated
     * @param color  Color of the divider
     */
    private static void tintMonthPickerDividers(MonthPickerSpinner picker, String color) {
        // Replaces the private mSelectionDivider drawable of the year and month spinners through
        // reflection; a missing field or a bad color string ends up in the catch and leaves the
        // dividers unchanged.
        NumberPicker yearPicker = picker.getYearSpinner();
        NumberPicker monthPicker = picker.getMonthSpinner();

        try {
            Field f = NumberPicker.class.getDeclaredField("mSelectionDivider");
            f.setAccessible(true);
            f.set(yearPicker, new ColorDrawable(Color.parseColor(color)));
            f.set(monthPicker, new ColorDrawable(Color.parseColor(color)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tint the divider of {@link DatePicker}
     *
     * @param picker DatePicker that has to be redecorated
     * @param color  Color of the divider
     */
    private static void tintDatePickerDividers(DatePicker picker, String color) {
        try {
            // Assumes the DatePicker's first child holds a layout whose children are the
            // NumberPickers; a child of another type throws ClassCastException, which is caught
            // and skips the remaining children.
            final LinearLayout yearGroup = (LinearLayout) ((LinearLayout) picker.getChildAt(0)).getChildAt(0);
            for (int i = 0; i < yearGroup.getChildCount(); i++) {
                NumberPicker yearPicker = (NumberPicker) yearGroup.getChildAt(i);

                // Scans the declared fields by name for each child and stops at the first match.
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        pf.set(yearPicker, new ColorDrawable(Color.parseColor(color)));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tint the divider of {@link TimePicker}
     *
     * @param picker TimePicker that has to be redecorated
     * @param color  Color of the divider
     */
    public static void tintTimePickerDividers(TimePicker picker, String color) {
        try {
            // For TimePicker the spinners sit in the second child of the first child; the
            // instanceof check skips any children that are not NumberPickers.
            final LinearLayout yearGroup = (LinearLayout) ((LinearLayout) picker.getChildAt(0)).getChildAt(1);
            for (int i = 0; i < yearGroup.getChildCount(); i++) {
                if (yearGroup.getChildAt(i) instanceof NumberPicker) {
                    NumberPicker yearPicker = (NumberPicker) yearGroup.getChildAt(i);

                    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                    for (Field pf : pickerFields) {
                        if (pf.getName().equals("mSelectionDivider")) {
                            pf.setAccessible(true);
                            pf.set(yearPicker, new ColorDrawable(Color.parseColor(color)));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @param time               设置的时间
     * @param allowChooseFuture  是否允许选择未来时间
     * @param allowChoosePrevios 是否允许选择过去时间
     * @param callback           返回选择的时间
     */
    public static void showMonthPicker(Activity activity, long time, boolean allowChooseFuture, final boolean allowChoosePrevios, long minTime, long maxTime, DateRangeListener<Long> callback) {
        // Reuses the date-time layout but hides its DatePicker and shows the MonthPickerSpinner in
        // its place.
        View contentViewXX = activity.getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
        final PopupWindow popupWindow = new PopupWindow(contentViewXX, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ActivityLauncher.setBackgroundAlpha(activity, 0.5f);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        final MonthPickerSpinner picker = (MonthPickerSpinner) contentViewXX.findViewById(R.id.tp_monthpicker);

        final Calendar bjTime = Calendar.getInstance();
        bjTime.setTimeInMillis(time);

        DatePicker datePicker = (DatePicker) contentViewXX.findViewById(R.id.tp_datepicker);

        datePicker.setVisibility(View.GONE);
        picker.setVisibility(View.VISIBLE);
        // As in the other pickers, 0 means no bound; these bounds are applied only to the spinner
        // and are not checked again on confirm.
        if (minTime != 0) {
            picker.setMinDate(minTime);
        }
        if (maxTime != 0) {
            picker.setMaxDate(maxTime);
        }
        // Passes no change listener, because nothing here reacts before confirm.
        picker.init(bjTime.get(Calendar.YEAR), bjTime.get(Calendar.MONTH), bjTime.get(Calendar.DATE), null);
        tintMonthPickerDividers(picker, "");

        TextView tv_week_text = (TextView) contentViewXX.findViewById(R.id.tv_week_data);
        tv_week_text.setText("");

        TextView tvCancel = (TextView) contentViewXX.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                popupWindow.dismiss();
            }
        });

        TextView tvConfirm = (TextView) contentViewXX.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date fields are replaced, so the result keeps the current time of day
                // on the chosen date; the day start/end checks below are unaffected by that.
                Calendar selectedTime = Calendar.getInstance();
                selectedTime.set(Calendar.YEAR, picker.getYear());
                selectedTime.set(Calendar.MONTH, picker.getMonth());
                selectedTime.set(Calendar.DATE, picker.getDayOfMonth());

                if (!allowChooseFuture) {
                    if (DateBoundUtils.getDayEnd(new Date()) < selectedTime.getTimeInMillis()) {
                        ToastUtils.show(activity, com.talnodex.base.R.string.bunengwanyudangqianshijian);
                        return;
                    }
                }

                if (!allowChoosePrevios) {
                    if (DateBoundUtils.getDayStart(new Date()) > selectedTime.getTimeInMillis()) {
                        ToastUtils.show(activity, com.talnodex.base.R.string.bunengzaoyudangqianshijian);
                        return;
                    }
                }

                // The millis passed to the callback carry the current clock time, not midnight.
                callback.onSelected(selectedTime.getTimeInMillis());
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityLauncher.setBackgroundAlpha(activity, 1.0f);
                callback.onDismiss();
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param activity
     * @param defaultTime 默认时间
     * @param timeFormat  时间精度
     * @param callback    返回选择的时间
     */
    public static void showExpectTimePicker(Activity activity, String defaultTime, int timeFormat, final DateRangeListener<String> callback) {
        // Expects "H:mm" style input, e.g. "09:30" gives hour 9 and minute 30; input without a
        // colon or with non-numeric parts throws before any UI is built.
        String[] times = defaultTime.split(":");
        int selectedHour = Integer.parseInt(times[0]);
        int selectedMinus = Integer.parseInt(times[1]);

        View contentViewXX = LayoutInflater.from(activity).inflate(R.layout.dialog_expect_time_picker, null);
        final PopupWindow popupWindow = new PopupWindow(contentViewXX, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        final PickerScrollView hourPicker = (PickerScrollView) contentViewXX.findViewById(R.id.hour_picker);
        final PickerScrollView minisPicker = (PickerScrollView) contentViewXX.findViewById(R.id.minis_picker);
        final TextView tv_select_time_result = (TextView) contentViewXX.findViewById(R.id.tv_select_time_result);

        // Slot tables derived from timeFormat drive both spinners; spinner indices are always
        // mapped back to hour/minute through slotUtils rather than used directly.
        final TimeSlotUtils slotUtils = TimeSlotUtils.genearateSize(timeFormat);

        hourPicker.setData(TimeSlotUtils.getHourSelecters(slotUtils));
        minisPicker.setData(TimeSlotUtils.getMinusSelecters(slotUtils));
        hourPicker.setSelectedByIndex(slotUtils.getHourIndexInSelectors(selectedHour));
        minisPicker.setSelectedByIndex(slotUtils.getMinusIndexInSelectors(selectedMinus));

        // When the chosen hour slot maps to 0, setSelectedNotbe(0) is called on the minute
        // spinner.
        PickerScrollView.OnSelectListener onSelectListener = new PickerScrollView.OnSelectListener() {

            @Override
            public void onSelect(PickerScrollView.SelectedItem selecteData) {
                if (TimeSlotUtils.getSelectedHourByIndex(slotUtils, selecteData.getIndex()) == 0) {
                    minisPicker.setSelectedNotbe(0);
                }

                TimeSlotUtils.getSelectedHourByIndex(slotUtils, selecteData.getIndex());
                TimeSlotUtils.getSelectedMinisByIndex(slotUtils, minisPicker.getSelectedIndex());
            }
        };

        // Mirror of the hour listener: a minute slot mapping to 0 makes the hour spinner call
        // setSelectedNotbe(0).
        PickerScrollView.OnSelectListener onSelectMinusListener = new PickerScrollView.OnSelectListener() {

            @Override
            public void onSelect(PickerScrollView.SelectedItem selecteData) {
                if (TimeSlotUtils.getSelectedMinisByIndex(slotUtils, selecteData.getIndex()) == 0) {
                    hourPicker.setSelectedNotbe(0);
                }

                TimeSlotUtils.getSelectedHourByIndex(slotUtils, hourPicker.getSelectedIndex());
                TimeSlotUtils.getSelectedMinisByIndex(slotUtils, selecteData.getIndex());
            }
        };

        hourPicker.setOnSelectListener(onSelectListener);
        minisPicker.setOnSelectListener(onSelectMinusListener);

        TextView tvCancel = (TextView) contentViewXX.findViewById(R.id.tv_cancel);
        // Cancel here calls onDismiss rather than onCancel, and dismiss() then triggers the
        // dismiss listener, which calls onDismiss again.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
                popupWindow.dismiss();
            }
        });

        TextView tvConfirm = (TextView) contentViewXX.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads both spinners at confirm time, so only the final positions matter.
                int selectedHour = TimeSlotUtils.getSelectedHourByIndex(slotUtils, hourPicker.getSelectedIndex());
                int selectedMinus = TimeSlotUtils.getSelectedMinisByIndex(slotUtils, minisPicker.getSelectedIndex());

                // Today's date with the chosen hour and minute; only the string formatted by
                // DateUtils.formatTime reaches the callback.
                Calendar selectedTime = Calendar.getInstance(Locale.getDefault());
                selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                selectedTime.set(Calendar.MINUTE, selectedMinus);

                callback.onSelected(DateUtils.formatTime(selectedTime.getTimeInMillis()));
                popupWindow.dismiss();
            }
        });
        // Runs for every close, including outside touches and after confirm.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }
}
