/*
 * Fetches one month's statistics per request on the io scheduler and rebuilds the whole page on
 * the main thread. The page is a vertical LinearLayout holding one RecyclerView per adapter: the
 * summary header first, then the groups from buildGroups. month, a time within the selected month,
 * is with userCode the only state a reload depends on. Choosing a month in the header's picker and
 * receiving a clock event both call load.
 */
package com.talnodex.attendance.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.attendance.adapter.AttendanceAddressAdapter;
import com.talnodex.attendance.adapter.AttendanceAmountAndExamineAdapter;
import com.talnodex.attendance.adapter.AttendanceAmountAndTimeAdapter;
import com.talnodex.attendance.adapter.AttendanceClassAdapter;
import com.talnodex.attendance.adapter.AttendanceClockAdapter;
import com.talnodex.attendance.adapter.AttendanceExtendAdapter;
import com.talnodex.attendance.adapter.AttendanceStatisticsTopAdapter;
import com.talnodex.attendance.data.event.AttendanceEvent;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.request.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 出勤统计页：某人（默认自己）某月的出勤天数、班次、休息、迟到、早退、缺卡、旷工、工时不足、外勤、拜访、外出、
 * 请假、出差，一组一个可展开的列表。点组里的日期到打卡月历的那一天，点审批到审批详情；expend 指定一开始展开的组。
 */
public class AttendanceStatisticsFragment extends BaseFragment {
    private static final String ARG_USER_CODE = "USER_CODE";
    private static final String ARG_TIME = "time";
    private static final String ARG_EXPEND = "expend";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String userCode;
    /**
     * Sent as the time parameter: from arguments it can be any moment, and from the picker it is
     * midnight on the 1st.
     */
    private long month;
    /**
     * Compared with positions in the list from buildGroups to choose the group that starts
     * expanded.
     */
    private int expend = AttendanceActivity.StatisticsExpend.NOT_EXPEND;
    private LinearLayout content;

    public static AttendanceStatisticsFragment newInstance(String userCode, long time, int expend) {
        AttendanceStatisticsFragment fragment = new AttendanceStatisticsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_CODE, userCode);
        args.putLong(ARG_TIME, time);
        args.putInt(ARG_EXPEND, expend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.attendance_statistics_fragment;
    }

    @Override
    protected void initData(Bundle arguments) {
        if (arguments != null) {
            userCode = arguments.getString(ARG_USER_CODE);
            month = arguments.getLong(ARG_TIME, 0);
            expend = arguments.getInt(ARG_EXPEND, AttendanceActivity.StatisticsExpend.NOT_EXPEND);
        }
        if (TextUtils.isEmpty(userCode)) {
            userCode = UserInfo.getUserInfo().getEmpCode();
        }
        // Zero or a missing argument falls back to now, which is the current month.
        if (month <= 0) {
            month = TimeProvider.getInstance().getCurrentTime();
        }
    }

    @Override
    protected void initView(View view) {
        content = view.findViewById(R.id.ll_content);
    }

    @Override
    protected void requestData() {
        load();
    }

    private void pickMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(month);
        new DatePickerDialog(getContext(), (picker, year, monthOfYear, day) -> {
            Calendar picked = Calendar.getInstance();
            // The day is forced to 1 and the clock to midnight, so the picked day itself is
            // discarded.
            picked.set(year, monthOfYear, 1, 0, 0, 0);
            month = picked.getTimeInMillis();
            load();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1).show();
    }

    /**
     * 打卡页打了卡：重新取统计。
     */
    public void onFragmentInteraction(AttendanceEvent event) {
        // content is null until initView, so events before that are ignored and requestData loads
        // later.
        if (content != null) {
            load();
        }
    }

    private void load() {
        // Snapshot of month for this request; the callback compares it with the current month to
        // drop replies for a month the user has since left.
        final long time = month;
        final DataCallback<AttendanceData> callback = new DataCallback<AttendanceData>() {
            @Override
            public void onSuccess(AttendanceData data) {
                // isAdded also guards against a reply arriving after the fragment was detached.
                if (isAdded() && time == month) {
                    show(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        };
        // The network call runs on io, while handleResult and both callbacks run on the main
        // thread; an exception thrown by the request becomes onFailure with code -1.
        disposables.add(Observable.fromCallable(() -> {
            ResultHolder<AttendanceData> result = SOSApplication.getInstance().getSyncHttpClient().post(
                    AppConfig.getBaseUrl() + "attendance/monthStatistics.do",
                    RequestParamBuilder.create()
                            .put("empCode", (Object) userCode)
                            .put("time", time)
                            .build(),
                    AttendanceData.class);
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> RequestHelper.handleResult(result, callback),
                        e -> callback.onFailure(-1, e.getMessage())));
    }

    private void show(AttendanceData data) {
        // Each successful load rebuilds every list from scratch instead of updating the old
        // adapters.
        content.removeAllViews();
        AttendanceStatisticsTopAdapter top = new AttendanceStatisticsTopAdapter(data);
        top.setTime(month);
        top.setTimeClickListener(this::pickMonth);
        addList(top);
        List<AttendanceExtendAdapter> groups = buildGroups(data);
        for (int i = 0; i < groups.size(); i++) {
            // Only index expend is expanded; with 13 groups, a value outside 0 to 12 expands none.
            groups.get(i).setExpanded(i == expend);
            addList(groups.get(i));
        }
    }

    private void addList(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each list has nested scrolling turned off and sits in content with WRAP_CONTENT height.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 统计的各组，顺序即 AttendanceActivity.StatisticsExpend 的值；服务端没给的组按 0 显示。
     */
    static List<AttendanceExtendAdapter> buildGroups(AttendanceData data) {
        // Order matters because show() matches expend against these positions. A null section from
        // the server becomes an empty stat object, so no adapter receives null.
        List<AttendanceExtendAdapter> groups = new ArrayList<>();
        groups.add(new AttendanceAmountAndTimeAdapter(1, days(data.getAttendDays())));
        groups.add(new AttendanceClassAdapter(data.getAttendClass() != null ? data.getAttendClass() : new AttendanceData.ClassListStat()));
        groups.add(new AttendanceAmountAndTimeAdapter(4, days(data.getRestDays())));
        groups.add(new AttendanceClockAdapter(R.string.chidao, clocks(data.getLate())));
        groups.add(new AttendanceClockAdapter(R.string.zaotui, clocks(data.getEarly())));
        groups.add(new AttendanceClockAdapter(R.string.queka, clocks(data.getClockMiss())));
        groups.add(new AttendanceAmountAndTimeAdapter(2, days(data.getNeglectDays())));
        groups.add(new AttendanceAmountAndTimeAdapter(3, days(data.getNotEnough())));
        groups.add(new AttendanceAddressAdapter(2, clocks(data.getOut())));
        groups.add(new AttendanceAddressAdapter(1, clocks(data.getVisit())));
        groups.add(new AttendanceAmountAndExamineAdapter(1, examines(data.getBusinessOut())));
        groups.add(new AttendanceAmountAndExamineAdapter(3, examines(data.getLeave())));
        groups.add(new AttendanceAmountAndExamineAdapter(2, examines(data.getBusinessTravel())));
        return groups;
    }

    /**
     * These three helpers only swap null for an empty stat, keeping buildGroups free of null
     * checks.
     */
    private static AttendanceData.DaysStat days(AttendanceData.DaysStat stat) {
        return stat != null ? stat : new AttendanceData.DaysStat();
    }

    private static AttendanceData.ClockRecordStat clocks(AttendanceData.ClockRecordStat stat) {
        return stat != null ? stat : new AttendanceData.ClockRecordStat();
    }

    private static AttendanceData.ExamineStat examines(AttendanceData.ExamineStat stat) {
        return stat != null ? stat : new AttendanceData.ExamineStat();
    }

    @Override
    public void onDestroyView() {
        // clear keeps the container usable for a recreated view; an in-flight load is disposed so
        // its reply is not delivered.
        disposables.clear();
        super.onDestroyView();
    }
}
