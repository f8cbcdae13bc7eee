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
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.data.event.AttendanceEvent;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.DateUtils;
import com.talnodex.util.request.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * 打卡月历页：某人（默认自己）某一天的考勤组和打卡记录，点日期换一天。
 */
public class AttendanceCalendarFragment extends BaseFragment {
    private static final String ARG_USER_CODE = "USER_CODE";
    private static final String ARG_TIME = "time";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private String userCode;
    private long showTime;
    private TextView dateText;
    private TextView groupText;
    private TextView emptyText;
    private BaseQuickAdapter<AttendanceRecord, BaseViewHolder> adapter;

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
        if (showTime == 0) {
            showTime = time > 0 ? time : TimeProvider.getInstance().getCurrentTime();
        }
    }

    @Override
    protected void initView(View view) {
        dateText = view.findViewById(R.id.tv_calendar);
        groupText = view.findViewById(R.id.tv_group);
        emptyText = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<AttendanceRecord, BaseViewHolder>(R.layout.attendance_item_calendar_record, null) {
            @Override
            protected void convert(BaseViewHolder holder, AttendanceRecord record) {
                holder.setText(R.id.tv_type, StringResources.getString(record.getClockType() == 1 ? R.string.shangban : R.string.xiaban));
                holder.setText(R.id.tv_clock_time, record.getClockOn() == 0
                        ? StringResources.getString(R.string.weidaka)
                        : DateUtils.format(record.getClockOn(), "HH:mm"));
                String address = record.getClockAreaAddress() != null ? record.getClockAreaAddress() : "";
                if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(record.getWifiName())) {
                    address = record.getWifiName();
                }
                holder.setText(R.id.tv_address, address);
            }
        };
        recyclerView.setAdapter(adapter);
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
            picked.set(year, month, day, 0, 0, 0);
            showCalendarAt(picked.getTimeInMillis());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 换到 time 所在的那一天。
     */
    public void showCalendarAt(long time) {
        showTime = time;
        if (dateText != null) {
            loadDay(time);
        }
    }

    /**
     * 打卡页打了卡：正在看的是那一天时重新取。
     */
    public void onFragmentInteraction(AttendanceEvent event) {
        if (dateText != null && DateUtils.isSameDay(showTime, event.getValue())) {
            loadDay(showTime);
        }
    }

    private void loadDay(final long time) {
        dateText.setText(DateUtils.formatDate(time));
        final long day = DateUtils.getDayStart(time);
        DataCallback<AttendDayInfo> callback = new DataCallback<AttendDayInfo>() {
            @Override
            public void onSuccess(AttendDayInfo data) {
                if (DateUtils.getDayStart(showTime) == day && isAdded()) {
                    showDay(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        };
        disposables.add(Observable.fromCallable(() -> {
            ResultHolder<AttendDayInfo> result = SOSApplication.getInstance().getSyncHttpClient().post(
                    AppConfig.getAttendanceStatisticDayDetailUrl(),
                    RequestParamBuilder.create()
                            .put("queryTime", day)
                            .put("empCode", (Object) userCode)
                            .build(),
                    AttendDayInfo.class);
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> RequestHelper.handleResult(result, callback),
                        e -> callback.onFailure(-1, e.getMessage())));
    }

    private void showDay(AttendDayInfo info) {
        String group = 7 == info.getAttendType() ? StringResources.getString(R.string.weijiarukaoqinzu)
                : StringResources.getString(R.string.kaoqinzu_) + (info.getGroupName() != null ? info.getGroupName() : "");
        groupText.setText(group);
        adapter.setNewData(info.getAttendEmpRecordList());
        boolean empty = info.getAttendEmpRecordList() == null || info.getAttendEmpRecordList().isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyText.setText(5 == info.getAttendType() ? R.string.xiuxi : R.string.wudakajilu);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
