package com.talnodex.attendance.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.activity.AttendanceActivity;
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
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.request.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 出勤统计页：某人（默认自己）某月的出勤天数、班次、休息、迟到、早退、缺卡、旷工、工时不足、外勤、拜访、公出、
 * 请假、出差。点一行展开那一行的日期，点日期到打卡月历的那一天；expend 指定一开始展开的行。
 */
public class AttendanceStatisticsFragment extends BaseFragment {
    private static final String ARG_USER_CODE = "USER_CODE";
    private static final String ARG_TIME = "time";
    private static final String ARG_EXPEND = "expend";
    /** 每一行的名称，顺序即 AttendanceActivity.StatisticsExpend 的值 */
    private static final int[] ROW_NAMES = {R.string.chuqintianshu, R.string.chuqinbanci, R.string.xiuxitianshu,
            R.string.chidao, R.string.zaotui, R.string.queka, R.string.kuanggong, R.string.gongshibuzu,
            R.string.waiqin, R.string.baifang, R.string.gongchu, R.string.qingjia, R.string.chuchai};

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String userCode;
    private long month;
    private int expend = AttendanceActivity.StatisticsExpend.NOT_EXPEND;
    private TextView monthText;
    private TextView nameText;
    private BaseQuickAdapter<Row, BaseViewHolder> adapter;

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
        if (month <= 0) {
            month = TimeProvider.getInstance().getCurrentTime();
        }
    }

    @Override
    protected void initView(View view) {
        monthText = view.findViewById(R.id.tv_calendar);
        nameText = view.findViewById(R.id.tv_name);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<Row, BaseViewHolder>(R.layout.attendance_item_statistics, null) {
            @Override
            protected void convert(BaseViewHolder holder, Row row) {
                holder.setText(com.talnodex.api.R.id.tv_title, row.name);
                holder.setText(R.id.tv_amount, String.valueOf(row.amount));
                holder.setGone(R.id.tv_desc, row.expanded && !row.days.isEmpty());
                StringBuilder days = new StringBuilder();
                for (Long day : row.days) {
                    days.append(DateUtils.formatDate(day)).append('\n');
                }
                holder.setText(R.id.tv_desc, days.toString().trim());
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            Row row = adapter.getItem(position);
            if (row.expanded && !row.days.isEmpty() && getActivity() instanceof AttendanceActivity) {
                ((AttendanceActivity) getActivity()).showCalendarAt(row.days.get(0));
            } else {
                row.expanded = !row.expanded;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        monthText.setOnClickListener(v -> pickMonth());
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
            picked.set(year, monthOfYear, 1, 0, 0, 0);
            month = picked.getTimeInMillis();
            load();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1).show();
    }

    /**
     * 打卡页打了卡：重新取统计。
     */
    public void onFragmentInteraction(AttendanceEvent event) {
        if (monthText != null) {
            load();
        }
    }

    private void load() {
        monthText.setText(DateUtils.format(month, "yyyy-MM"));
        final DataCallback<AttendanceData> callback = new DataCallback<AttendanceData>() {
            @Override
            public void onSuccess(AttendanceData data) {
                if (isAdded()) {
                    show(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        };
        disposables.add(Observable.fromCallable(() -> {
            ResultHolder<AttendanceData> result = SOSApplication.getInstance().getSyncHttpClient().post(
                    AppConfig.getBaseUrl() + "attendance/monthStatistics.do",
                    RequestParamBuilder.create()
                            .put("empCode", (Object) userCode)
                            .put("time", month)
                            .build(),
                    AttendanceData.class);
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> RequestHelper.handleResult(result, callback),
                        e -> callback.onFailure(-1, e.getMessage())));
    }

    private void show(AttendanceData data) {
        nameText.setText(TextUtils.isEmpty(data.getAttendGroupTitle()) ? data.getEmplName()
                : data.getEmplName() + "  " + data.getAttendGroupTitle());
        adapter.setNewData(buildRows(data, expend));
    }

    /**
     * 统计的每一行：名称、数量和（天数、打卡、审批类的）日期。
     */
    static List<Row> buildRows(AttendanceData data, int expend) {
        List<Row> rows = new ArrayList<>();
        rows.add(days(data.getAttendDays()));
        Row classRow = new Row();
        classRow.amount = data.getAttendClass() != null ? data.getAttendClass().getAmount() : 0;
        rows.add(classRow);
        rows.add(days(data.getRestDays()));
        rows.add(clocks(data.getLate()));
        rows.add(clocks(data.getEarly()));
        rows.add(clocks(data.getClockMiss()));
        rows.add(days(data.getNeglectDays()));
        rows.add(days(data.getNotEnough()));
        rows.add(clocks(data.getOut()));
        rows.add(clocks(data.getVisit()));
        rows.add(examines(data.getBusinessOut()));
        rows.add(examines(data.getLeave()));
        rows.add(examines(data.getBusinessTravel()));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).name = StringResources.getString(ROW_NAMES[i]);
            rows.get(i).expanded = i == expend;
        }
        return rows;
    }

    private static Row days(AttendanceData.DaysStat stat) {
        Row row = new Row();
        if (stat != null) {
            row.amount = stat.getAmount();
            if (!CollectionUtils.isEmpty(stat.getList())) {
                row.days.addAll(stat.getList());
            }
        }
        return row;
    }

    private static Row clocks(AttendanceData.ClockRecordStat stat) {
        Row row = new Row();
        if (stat != null) {
            row.amount = stat.getAmount();
            if (!CollectionUtils.isEmpty(stat.getList())) {
                for (AttendanceData.ClockRecord record : stat.getList()) {
                    row.days.add(record.getAttendDate());
                }
            }
        }
        return row;
    }

    private static Row examines(AttendanceData.ExamineStat stat) {
        Row row = new Row();
        if (stat != null) {
            row.amount = stat.getAmount();
            if (!CollectionUtils.isEmpty(stat.getList())) {
                for (AttendanceData.ExamineRecord record : stat.getList()) {
                    row.days.add(record.getStartTime());
                }
            }
        }
        return row;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    static class Row {
        String name;
        int amount;
        boolean expanded;
        final List<Long> days = new ArrayList<>();
    }
}
