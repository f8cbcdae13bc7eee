/*
 * Shows a month grid with one colour per day and, below it, the selected day's details, loaded
 * from a StatisticSourceProxy on the io scheduler. showTime is the selected day and shownMonth the
 * first of the month in the grid; loadDay compares them so month statuses are fetched only when
 * the month changes. Statuses land in dayStatus, keyed by day start, and the grid adapter reads
 * that map on every bind. Background results return through runOnUi, and a day result is shown
 * only if it still matches showTime, so fast taps can't show an old day.
 */
package com.talnodex.attendance.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.attendance.adapter.AttendanceItemPunchViewHolder;
import com.talnodex.attendance.adapter.AttendanceItemStatisticViewHolder;
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.data.entity.AttendanceStatisticStatus;
import com.talnodex.attendance.data.event.AttendanceEvent;
import com.talnodex.attendance.data.source.AttendanceStatisticSource;
import com.talnodex.attendance.data.source.StatisticSourceProxy;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.ItemTypeResolver;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.DateUtils;
import com.talnodex.visit.entity.CalendarDay;
import com.talnodex.visit.util.CalendarDayUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡月历页：某人（默认自己）一个月里每天的考勤状态（正常蓝、异常红），点一天看那天的考勤组、班次和打卡记录。
 */
public class AttendanceCalendarFragment extends BaseFragment {
    private static final String ARG_USER_CODE = "USER_CODE";
    private static final String ARG_TIME = "time";
    private static final int TYPE_STATISTIC = 0;
    private static final int TYPE_PUNCH = 1;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AttendanceStatisticSource source = new StatisticSourceProxy();
    /**
     * Day start to status code, written only on the UI thread. Entries from earlier months remain,
     * which does no harm because each key is a single day.
     */
    private final Map<Long, Integer> dayStatus = new HashMap<>();
    private String userCode;
    /**
     * Selected day as any time within it; 0 means not chosen yet.
     */
    private long showTime;
    /**
     * Midnight on the 1st of the month now in the grid; 0 forces the next loadDay to refetch the
     * month.
     */
    private long shownMonth;
    private TextView dateText;
    private TextView emptyText;
    private BaseQuickAdapter<CalendarDay, BaseViewHolder> monthAdapter;
    private DataListAdapter dayAdapter;

    public static AttendanceCalendarFragment newInstance() {
        return new AttendanceCalendarFragment();
    }

    public static AttendanceCalendarFragment newInstance(String userCode, long time) {
        AttendanceCalendarFragment fragment = new AttendanceCalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_CODE, userCode);
        args.putLong(ARG_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.attendance_calendar_fragment;
    }

    @Override
    protected void initData(Bundle arguments) {
        userCode = arguments != null ? arguments.getString(ARG_USER_CODE) : null;
        if (TextUtils.isEmpty(userCode)) {
            userCode = UserInfo.getUserInfo().getEmpCode();
        }
        long time = arguments != null ? arguments.getLong(ARG_TIME, 0) : 0;
        // Only the first init picks the start day, so a day chosen through showCalendarAt before
        // the view existed, or a later selection, survives view recreation.
        if (showTime == 0) {
            // A positive argument time wins; otherwise the current time is used.
            showTime = time > 0 ? time : TimeProvider.getInstance().getCurrentTime();
        }
    }

    @Override
    protected void initView(View view) {
        dateText = view.findViewById(R.id.tv_calendar);
        emptyText = view.findViewById(R.id.tv_empty);
        RecyclerView month = view.findViewById(R.id.rv_month);
        // Seven columns give one week per row.
        month.setLayoutManager(new GridLayoutManager(getContext(), 7));
        monthAdapter = new BaseQuickAdapter<CalendarDay, BaseViewHolder>(R.layout.attendance_item_calendar_day, null) {
            @Override
            protected void convert(BaseViewHolder holder, CalendarDay day) {
                TextView text = holder.getView(R.id.tv_day);
                // Padding days from neighbouring months stay blank, and the click listener ignores
                // them.
                text.setText(day.isInMonth() ? DateUtils.format(day.getDayTime(), "d") : "");
                Integer status = dayStatus.get(DateUtils.getDayStart(day.getDayTime()));
                // With no status yet the day is dark gray; STATUS_ABNORMAL gets the first colour
                // and every other status the second.
                text.setTextColor(status == null ? Color.DKGRAY
                        : status == AttendanceStatisticStatus.STATUS_ABNORMAL ? 0xFFE53935 : 0xFF3D8BFF);
                // Bold marks the selected day; loadDay calls notifyDataSetChanged so the bold
                // moves even when the month stays the same.
                text.setTypeface(null, DateUtils.isSameDay(day.getDayTime(), showTime) ? Typeface.BOLD : Typeface.NORMAL);
            }
        };
        monthAdapter.setOnItemClickListener((adapter, v, position) -> {
            CalendarDay day = monthAdapter.getItem(position);
            if (day != null && day.isInMonth()) {
                showCalendarAt(day.getDayTime());
            }
        });
        month.setAdapter(monthAdapter);

        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        dayAdapter = new DataListAdapter(getContext())
                .setItemTypeResolver(new ItemTypeResolver() {
                    @Override
                    public int getItemViewType(List<DataItem> items, int position) {
                        // The AttendDayInfo row uses the statistic layout; every other row is a
                        // punch record.
                        return items.get(position).getRaw() instanceof AttendDayInfo ? TYPE_STATISTIC : TYPE_PUNCH;
                    }

                    @Override
                    public int getLayoutRes(int viewType) {
                        return viewType == TYPE_STATISTIC ? R.layout.attendance_item_day_statistic : R.layout.attendance_item_punch;
                    }
                })
                .setViewHolderFactory((itemView, itemType) -> itemType == TYPE_STATISTIC
                        ? new AttendanceItemStatisticViewHolder(itemView)
                        : new AttendanceItemPunchViewHolder(this, itemView));
        list.setAdapter(dayAdapter);
        dateText.setOnClickListener(v -> pickDate());
    }

    @Override
    protected void requestData() {
        loadDay(showTime);
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(showTime);
        new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Only date and time-of-day fields down to seconds are reset; the leftover
            // milliseconds are removed later by getDayStart in loadDay.
            picked.set(year, month, day, 0, 0, 0);
            showCalendarAt(picked.getTimeInMillis());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 换到 time 所在的那一天。
     */
    public void showCalendarAt(long time) {
        showTime = time;
        // Before initView dateText is null, so the time is only stored, and requestData loads it
        // later.
        if (dateText != null) {
            loadDay(time);
        }
    }

    /**
     * 打卡页打了卡：正在看的月份和那一天重新取。
     */
    public void onFragmentInteraction(AttendanceEvent event) {
        // Reloads only when the clock event's time falls on the day being viewed.
        if (dateText != null && DateUtils.isSameDay(showTime, event.getValue())) {
            // Resetting shownMonth makes loadDay refetch the month statuses instead of only
            // redrawing.
            shownMonth = 0;
            loadDay(showTime);
        }
    }

    private void loadDay(final long time) {
        dateText.setText(DateUtils.formatDate(time));
        final long day = DateUtils.getDayStart(time);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(day);
        // The month key is midnight on the 1st, so a time on the 17th maps to the same key as
        // every other day of that month.
        first.set(Calendar.DAY_OF_MONTH, 1);
        long month = first.getTimeInMillis();
        if (month != shownMonth) {
            shownMonth = month;
            loadMonth(time);
        } else {
            monthAdapter.notifyDataSetChanged();
        }
        // Each load is added to disposables so onDestroyView can cancel work that hasn't run yet.
        disposables.add(Schedulers.io().scheduleDirect(() -> source.getDayDetail(userCode, day, new DataCallback<AttendDayInfo>() {
            @Override
            public void onSuccess(AttendDayInfo data) {
                runOnUi(() -> {
                    // Drops the reply if the user picked another day while it was loading.
                    if (DateUtils.getDayStart(showTime) == day) {
                        showDay(data);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                runOnUi(() -> showToast(errorMsg));
            }
        })));
    }

    private void loadMonth(final long time) {
        // The grid rows are replaced at once; days with no stored status show dark gray until the
        // status reply arrives.
        final List<CalendarDay> days = CalendarDayUtils.getCalendarDays(time);
        monthAdapter.setNewData(days);
        disposables.add(Schedulers.io().scheduleDirect(() -> source.getStatisticStatus(userCode, time,
                new DataCallback<ArrayList<AttendanceStatisticStatus>>() {
                    @Override
                    public void onSuccess(ArrayList<AttendanceStatisticStatus> data) {
                        runOnUi(() -> {
                            for (AttendanceStatisticStatus status : data) {
                                // Keys go through getDayStart so they match the lookup in convert,
                                // whatever time of day the server sends.
                                dayStatus.put(DateUtils.getDayStart(status.getAttendDate()), status.getStatus());
                            }
                            monthAdapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        runOnUi(() -> showToast(errorMsg));
                    }
                })));
    }

    /**
     * Background callbacks land here. The action is skipped when there is no activity now, or when
     * the fragment is no longer added by the time the UI thread runs it.
     */
    private void runOnUi(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    action.run();
                }
            });
        }
    }

    private void showDay(AttendDayInfo info) {
        List<DataItem> items = new ArrayList<>();
        // The AttendDayInfo row always comes first, followed by one row per record; null records
        // give just that row.
        items.add(new DataItem(null, null, info));
        List<AttendanceRecord> records = info.getAttendEmpRecordList();
        if (records != null) {
            for (AttendanceRecord record : records) {
                items.add(new DataItem(null, null, record));
            }
        }
        dayAdapter.setItems(items);
        boolean empty = records == null || records.isEmpty();
        // The empty message shows when there are no records, except for attendType 7; for
        // attendType 5 it reads xiuxi instead of wudakajilu.
        emptyText.setVisibility(empty && info.getAttendType() != 7 ? View.VISIBLE : View.GONE);
        emptyText.setText(5 == info.getAttendType() ? R.string.xiuxi : R.string.wudakajilu);
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the container usable if the view is created again, and
        // late results are still dropped by runOnUi's isAdded check.
        disposables.clear();
        super.onDestroyView();
    }
}
