/*
 * Shows one employee's attendance for a day: a header with avatar, name, group, date, pending
 * approvals and, for flexible schedules, time worked, above a list of clock items.
 * AttendancePresenter loads the day and calls back into the view methods here, and list clicks and
 * the date picker send the user's actions back to it. While today's shift is open, a posted
 * Runnable waits for the next whole minute and then starts a one-minute CountdownTimer that keeps
 * the worked-time text current. EventBus events, Wi-Fi broadcasts, and GPS or Wi-Fi coming on
 * between pause and resume can each trigger presenter.autoSign. Clock results and results from the
 * location page are passed to the host activity through OnFragmentInteractionListener.
 */
package com.talnodex.attendance.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.activity.AttendanceLocationActivity;
import com.talnodex.attendance.adapter.AttendanceAdapter;
import com.talnodex.attendance.adapter.AttendanceApproveAdapter;
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;
import com.talnodex.attendance.data.event.AttendanceEvent;
import com.talnodex.attendance.data.source.DailyAttendanceViewModel;
import com.talnodex.attendance.dialog.AttendanceRemarkDialog;
import com.talnodex.attendance.dialog.SelectClassDialog;
import com.talnodex.attendance.dialog.WifiListAdapter;
import com.talnodex.attendance.presenter.AttendanceSignCantract;
import com.talnodex.attendance.presenter.AttendancePresenter;
import com.talnodex.base.Event;
import com.talnodex.base.NetReceiver;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.broadcast.StringEvent;
import com.talnodex.common.span.RoundedTagSpan;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.net.approve.entity.ExamineListData;
import com.talnodex.time.TimeProvider;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.AvatarUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.GpsUtils;
import com.talnodex.util.timer.CountdownTimer;
import com.talnodex.widget.dialogfragment.TitleListButtonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSignFragment extends BaseFragment implements AttendanceSignCantract.AttendanceSignView, CountdownTimer.CountdownListener {
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private AttendanceAdapter adapter;
    private AttendancePresenter presenter;
    private View headerView;
    private BroadcastReceiver wifiReceiver;
    private ImageView avatarImage;
    private TextView calendarText;
    private OnFragmentInteractionListener listener;
    private TextView nameText;
    private TextView groupText;
    private ConstraintLayout baseInfoRoot;
    /**
     * Date of the day last shown. It stays 0 until showAttendance first runs, and the calendar
     * picker treats 0 as the current time.
     */
    private long attendDate;
    private RecyclerView approvalRecycler;
    private AttendanceApproveAdapter approvalAdapter;
    private ConstraintLayout approvalRoot;
    private DailyAttendanceViewModel viewModel;
    /**
     * Holds "open" or "close" as sampled in onPause. It is null before the first pause, which
     * onResume treats as not closed, so no auto-sign is attempted.
     */
    private String gpsOpenOnPause;
    private String wifiOpenOnPause;

    private CountdownTimer timer;
    /**
     * Required work time in milliseconds, taken from the class detail's minutes. updateElasticTime
     * compares worked time against it to decide whether to add the shortfall tag.
     */
    private long flexibleWorkMillis;
    /**
     * First line of the flexible-time text. It is built once per showAttendance and prefixed to
     * every later update.
     */
    private String durationText;
    private TextView elasticText;
    private TextView extraDescText;
    /**
     * Set to true only when today's records include a clock-off. Only then can the shortfall tag
     * appear.
     */
    private boolean isClockedOut = false;
    /**
     * Pending runnable that starts the timer on the next whole minute. It is removed before each
     * showAttendance and in onDestroyView, so a stale one cannot restart the timer or write into
     * old views.
     */
    private Runnable elasticRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attach fails. listener therefore stays non-null
        // from attach to detach, which onActivityResult and onSignResult rely on.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Wi-Fi list the system restores has lost its adapter, which lives only in a field: give it a new one.
        Fragment wifiDialog = getChildFragmentManager().findFragmentByTag("TitleListButtonDialog");
        if (wifiDialog instanceof TitleListButtonDialog) {
            ((TitleListButtonDialog) wifiDialog).setAdapter(new WifiListAdapter());
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes what initView set up. The pending runnable and the timer are stopped before the
        // views go, so neither can update a detached TextView.
        if (adapter != null) {
            adapter.release();
        }
        presenter.destroy();
        unbinder.unbind();
        if (elasticRefresh != null) {
            handler.removeCallbacks(elasticRefresh);
        }
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
        unregisterWifiReceiver();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Dropped on detach so the fragment holds no reference to the old activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return com.talnodex.mgm.R.layout.daily_attendance_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new AttendancePresenter(this);
        // Ticks once a minute and moves one minute per tick, with a duration large enough never to
        // end. Its reported milliseconds go through onTimeUpdated to updateElasticTime as worked
        // time. Only the runnable built in showAttendance starts it.
        timer = new CountdownTimer(100003)
                .setDuration(Long.MAX_VALUE)
                .setInterval(60 * 1000)
                .setStep(60 * 1000)
                .setListener(this);
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        viewModel = ViewModelProviders.of(this).get(DailyAttendanceViewModel.class);

        adapter = new AttendanceAdapter(presenter);
        // Keeps the header visible while an empty view is shown, so the date and profile stay on
        // screen on days with no items.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Inflated against the list with attachToRoot false so it gets the list's layout params;
        // the adapter adds it as the header.
        headerView = getLayoutInflater().inflate(com.talnodex.mgm.R.layout.daily_attendance_fragment_header, recyclerView, false);
        adapter.addHeaderView(headerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AttendaceItem attendaceItem = (AttendaceItem) adapter.getItem(position);
                switch (view.getId()) {
                    case com.talnodex.mgm.R.id.tv_remark:
                        // The POI name is appended unless the address already ends with it. For
                        // example, address "North Rd" and POI "Tower" become "North RdTower",
                        // while "North Rd Tower" with POI "Tower" stays unchanged.
                        String address = attendaceItem.record.getClockAreaAddress();
                        String poiName = attendaceItem.record.getPoiName();
                        if (!TextUtils.isEmpty(poiName) && !address.endsWith(poiName)) {
                            address += poiName;
                        }
                        AttendanceRemarkDialog.newInstance(DateUtils.formatTime(attendaceItem.record.getClockOn()), address,
                                "wifi",
                                attendaceItem.record.getClockRmk(),
                                attendaceItem.record.getClockPhoto1()
                        ).show(getChildFragmentManager(), "AttendanceRemarkDialog");
                        break;
                    case com.talnodex.mgm.R.id.tv_resign:
                        // A re-sign request is ignored while another sign is in progress.
                        // Otherwise the user must confirm, and the right button calls updateSign
                        // with this item.
                        if(!presenter.isSigning()){
                            MessageWithTwoButtonDialog dialog = MessageWithTwoButtonDialog.newInstance(StringResources.getString(com.talnodex.mgm.R.string.gengxindaka_tip),
                                    StringResources.getString(R.string.cancel), StringResources.getString(com.talnodex.mgm.R.string.gengxin));
                            dialog.setRightClickListener((v)-> presenter.updateSign(attendaceItem));
                            dialog.show(getChildFragmentManager(), "MessageWithTwoButtonDialog");
                        }
                        break;
                    case com.talnodex.mgm.R.id.ll_sign_door:
                        // A door clock goes straight to the presenter without confirmation.
                        presenter.sign(attendaceItem);
                        break;
                    default:
                        break;
                }
            }
        });
        // Header fields are found before EventBus and the Wi-Fi receiver are registered, so
        // callbacks that arrive later find the views set.
        bindViews(headerView);
        EventBus.getDefault().register(this);
        registerWifiReceiver();
    }

    @Override
    protected void requestData() {
        // The first load is always for the current time.
        presenter.loadAttendance(TimeProvider.getInstance().getCurrentTime(), true);
    }

    @Override
    public boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public void showAttendance(AttendDayInfo attendDayInfo) {
        // Avatar data comes from the local employee record for the logged-in user's code, while
        // the name comes from the loaded day.
        final Employee emp = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, UserInfo.getUserInfo().getEmpCode());
        ImageLoader.with(this)
                .load(emp.getImage())
                .circleCrop()
                .dontAnimate()
                .placeholder(AvatarUtil.getDefaultAvatar(emp.getUid()))
                .into(avatarImage);
        nameText.setText(attendDayInfo.getEmpName());
        // Attendance type 7 replaces the group line with a fixed string. Every other type shows a
        // prefix followed by the group name.
        String group = 7 == attendDayInfo.getAttendType() ? StringResources.getString(com.talnodex.mgm.R.string.weijiarukaoqinzu) : StringResources.getString(com.talnodex.mgm.R.string.kaoqinzu_) + attendDayInfo.getGroupName();
        groupText.setText(group);
        calendarText.setText(DateUtils.formatDate(attendDayInfo.getAttendDate()));
        // Kept for later reloads, for the date picker's start value and for events sent to the
        // host.
        attendDate = attendDayInfo.getAttendDate();

        List<ExamineListData> examineList = attendDayInfo.getExamineList();
        // The approval panel is hidden when the list is null or empty; otherwise it shows the new
        // data.
        if (CollectionUtils.isEmpty(examineList)) {
            approvalRoot.setVisibility(View.GONE);
        } else {
            approvalRoot.setVisibility(View.VISIBLE);
            approvalAdapter.setNewData(examineList);
        }

        // Cancels a runnable posted for an earlier load, so switching days cannot start the timer
        // from the previous day's clock-on.
        if (elasticRefresh != null) {
            handler.removeCallbacks(elasticRefresh);
        }
        if (4 == attendDayInfo.getAttendType()) {//是弹性考勤
            elasticText.setVisibility(View.VISIBLE);
            long totalWork = attendDayInfo.getAttendEmpCalender().getClazz().getClassDetail().getTotalWork();
            // Required time arrives in minutes. For example, 480 becomes 28,800,000 ms, and the
            // duration text receives 8 hours and 0 minutes.
            flexibleWorkMillis = totalWork * 60 * 1000;
            durationText = (StringResources.getString(com.talnodex.mgm.R.string.flexible_attendance_duration, totalWork / 60, totalWork % 60));
            elasticText.setText(durationText);

            // Worked time is live only for today. For any other day the timer stops and the text
            // keeps just the duration line.
            if (presenter.isToday()) {
                // Reset before the records are examined again, so a clock-off from an earlier load
                // does not carry over.
                isClockedOut = false;
                List<AttendanceRecord> attendanceRecords = attendDayInfo.getAttendEmpRecordList();
                long duration = 0;
                // With no records, the timer stops and the text shows zero worked time.
                if (CollectionUtils.isEmpty(attendanceRecords)) {
                    timer.stop();
                } else {
                    AttendanceRecord record = attendanceRecords.get(0);//可能是下班卡或者上班卡
                    if (0 == record.getClockOn()) {//有意外，上班卡为空的
                        timer.stop();
                    } else {
                        // With only a clock-on record and no second entry, duration stays 0 and
                        // the timer is not started.
                        if (attendanceRecords.size() > 1) {//尝试拿下班卡
                            long clockOff = attendanceRecords.get(1).getClockOn();
                            if (0 == clockOff) { //是上班卡，未打下班卡
                                duration = TimeProvider.getInstance().getCurrentTime() - record.getClockOn();
                                //计算和下一个整分钟的时间差
                                long offset = (60 * 1000) - (duration % (60 * 1000));
                                // Worked example: clock-on at 09:00:00 and now 10:20:30 give a
                                // duration of 4,830,000 ms, an offset of 30,000 ms and a
                                // refreshTime of 4,860,000 ms (81 minutes). The runnable fires 30
                                // s later, shows 81 minutes and starts the timer there, so later
                                // ticks fall on whole minutes. A duration that is already a whole
                                // number of minutes waits a full 60,000 ms.
                                long refreshTime = duration + offset;
                                elasticRefresh = () -> {
                                    updateElasticTime(refreshTime);
                                    timer.setStartTime(refreshTime).start();
                                };
                                handler.postDelayed(elasticRefresh, offset);
                            } else {//是下班卡
                                isClockedOut = true;
                                // After clock-off the worked time is fixed as clock-off minus
                                // clock-on, and nothing needs to tick.
                                duration = clockOff - record.getClockOn();
                                timer.stop();
                            }
                        }
                    }
                }
                // Shows the value at once; a posted runnable, if one exists, takes over at the
                // next minute.
                updateElasticTime(duration);
            } else {
                timer.stop();
            }
        } else {
            elasticText.setVisibility(View.GONE);
        }
        // Type 5 shows the extra line only when the day shown is today.
        if (5 == attendDayInfo.getAttendType()&&presenter.isToday()) {//休息班
            extraDescText.setVisibility(View.VISIBLE);
            extraDescText.setText(com.talnodex.mgm.R.string.nijintianxiuxi);
        } else {
            extraDescText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新弹性时间的文案
     * @param duration 已工作的毫秒数
     */
    private void updateElasticTime(long duration) {
        // The tag appears only after clock-out with less than the required time. For example, 7 h
        // worked against 8 h required adds it, and 8 h or more does not. An open shift never gets
        // it.
        if (isClockedOut && duration < flexibleWorkMillis) {
            String doTime = StringResources.getString(com.talnodex.mgm.R.string.dangqianyigongzuo);
            String wanGong = DateUtils.formatDuration(duration);
            String gengxin = StringResources.getString(com.talnodex.mgm.R.string.shichangbuzu);
            SpannableString spannableString = new SpannableString(gengxin);
            int bgColor = StringResources.getColor(R.color.main_red);
            int corner = DensityUtils.dp2px(SOSApplication.getAppContext(), 2);
            int textPaddingH = DensityUtils.sp2px(SOSApplication.getAppContext(), 11);
            int textSize = DensityUtils.dp2px(SOSApplication.getAppContext(), 5);
            int marginL = DensityUtils.dp2px(SOSApplication.getAppContext(), 3);
            float mMarginR = 0;
            // The tag covers the whole shortfall string. Its colour, corner radius, padding, text
            // size and left margin are converted from dp or sp for this screen.
            spannableString.setSpan(
                    new RoundedTagSpan(bgColor, bgColor, corner, textPaddingH, textSize,mMarginR, marginL),
                    0, gengxin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Layout: the duration line, a newline, the worked label with the formatted duration,
            // then the tag on the same line.
            sb.append(durationText + "\n" + doTime + wanGong);
            sb.append(spannableString);
            elasticText.setText(sb);
        } else {
            elasticText.setText(durationText + "\n" +StringResources.getString(com.talnodex.mgm.R.string.dangqianyigongzuo) + DateUtils.formatDuration(duration));
        }
    }

    @Override
    public void showItems(List<AttendaceItem> list) {
        adapter.setNewData(list);
    }

    @Override
    public void refreshList() {
        // Only today's list is redrawn; for past days the call does nothing. clearList below
        // redraws for any day.
        if (presenter.isToday()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showOneButtonMessage(String message, String action) {
        final MessageWithOneButtonDialog dialog = MessageWithOneButtonDialog.newInstance(message, action, true);
        dialog.showDialog(getChildFragmentManager(), "MessageWithOneButtonDialog");
    }

    @Override
    public void showSelectClassDialog(List<SimpleClassWrapperInfo> simpleClassWrapperInfoList) {
        // The list is copied into an ArrayList for the dialog. The chosen class and the dialog
        // itself are both handed to the presenter.
        final SelectClassDialog dialog = SelectClassDialog.newInstance(new ArrayList<>(simpleClassWrapperInfoList));
        dialog.setOnClassSelectedListener(new SelectClassDialog.OnClassSelectedListener() {
            @Override
            public void onClassSelected(SimpleClassWrapperInfo simpleClassWrapperInfo) {
                presenter.selectClass(simpleClassWrapperInfo, dialog);
            }
        });
        dialog.show(getChildFragmentManager(), "SelectClassDialog");
    }

    @Override
    public void gotoLocation(long clzIdSOrdId, AttendaceItem attendaceItem) {
        // Request code 1111 is the one onActivityResult checks before reloading.
        AttendanceLocationActivity.start(this, 1111, clzIdSOrdId, attendaceItem);
    }

    @Override
    public void showEmptyView(boolean b) {
        // true shows the no-arrangement layout, whose bottom button calls the presenter. false
        // shows the no-duty layout. Both branches clear the data so that the empty view appears.
        if (b) {
            View emptyView = LayoutInflater.from(getContext()).inflate(com.talnodex.mgm.R.layout.empty_attendance_no_arrange, recyclerView, false);
            final TextView tvApprove = emptyView.findViewById(com.talnodex.mgm.R.id.tv_bottom);
            tvApprove.setOnClickListener(v -> {
                presenter.onNoArrangeClick();
            });
            adapter.setEmptyView(emptyView);
            adapter.setNewData((List) null);
        } else {
            View emptyView = LayoutInflater.from(getContext()).inflate(com.talnodex.mgm.R.layout.layout_page_status_no_duty, recyclerView, false);
            adapter.setEmptyView(emptyView);
            adapter.setNewData((List) null);
        }
    }

    @Override
    public void showNoDutyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(com.talnodex.mgm.R.layout.layout_page_status_no_duty, recyclerView, false);
        // Only swaps the empty view and leaves current items in place; showNoDutyEmpty also clears
        // them.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showNoDutyEmpty() {
        showNoDutyView();
        adapter.setNewData((List) null);
    }

    @Override
    public void showRestDayView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(com.talnodex.mgm.R.layout.layout_page_status_rest_day, recyclerView, false);
        adapter.setEmptyView(emptyView);
        adapter.setNewData((List) null);
    }

    @Override
    public void showWifiList(List<AttendanceLocationInfo> list) {
        // The tag matches the one onCreate looks up, so a dialog the system restores gets its
        // adapter set again there.
        final TitleListButtonDialog dialog = TitleListButtonDialog.newInstance(getString(com.talnodex.mgm.R.string.chakanwifi_title), new ArrayList<>(list));
        dialog.setAdapter(new WifiListAdapter());
        dialog.show(getChildFragmentManager(), "TitleListButtonDialog");
    }

    /**
     * ButterKnife binds only the list, so the header's views are found here by id in the header
     * view.
     */
    public void bindViews(View view) {
        avatarImage = (ImageView) view.findViewById(com.talnodex.mgm.R.id.iv_photo);
        calendarText = (TextView) view.findViewById(com.talnodex.mgm.R.id.tv_calendar);
        nameText = (TextView) view.findViewById(com.talnodex.mgm.R.id.tv_name);
        groupText = (TextView) view.findViewById(com.talnodex.mgm.R.id.tv_group);
        baseInfoRoot = (ConstraintLayout) view.findViewById(com.talnodex.mgm.R.id.cl_base_info_root);
        approvalRecycler = (RecyclerView) view.findViewById(com.talnodex.mgm.R.id.rl_approval);
        approvalRoot = (ConstraintLayout) view.findViewById(com.talnodex.mgm.R.id.cl_approval_root);
        elasticText = view.findViewById(com.talnodex.mgm.R.id.tv_elastic);
        extraDescText = view.findViewById(com.talnodex.mgm.R.id.tv_extra_desc);

        // Starts with no data; showAttendance fills it.
        approvalAdapter = new AttendanceApproveAdapter(null);
        approvalRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        approvalRecycler.setAdapter(approvalAdapter);
        approvalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExamineListData data = (ExamineListData) adapter.getItem(position);
                // New-style approvals open through the routed approval service; older ones open
                // ApprovesDetailActivity with the same examine id.
                if (data.isNewExamine()) {
                    ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage(getActivity(), 0, -1, Long.toString(data.getExamineId()));
                } else {
                    ApprovesDetailActivity.start(AttendanceSignFragment.this, Long.toString(data.getExamineId()));
                }

            }
        });

        calendarText.setOnClickListener((v) -> {
            // Blocks repeat taps for 1500 ms so the picker cannot be opened twice.
            calendarText.setClickable(false);
            calendarText.postDelayed(() -> calendarText.setClickable(true), 1500);
            long time = 0;
            if (attendDate == 0) {
                time = TimeProvider.getInstance().getCurrentTime();
            } else {
                time = attendDate;
            }
            DatePickerDialogs.show(getActivity(), time, true
                    , false, true, true, new DateRangeListener<Long>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(Long startDate) {
                            // The picked date reloads the page for that day.
                            presenter.loadAttendance(startDate, true);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        });
    }

    /**
     * 接收到eventbus后刷新页面
     */
    public void onEventMainThread(StringEvent event) {
        // Any StringEvent is treated as a trigger to try auto-sign.
        refreshWhenResumed();
    }

    public void onEventMainThread(AttendanceEvent event) {
        // Reloads only for clock events from this source, and only when today is shown.
        if (AttendanceEvent.EventClass.EVENT_CLASS_CLOCK == event.getEventClass() && "event_source_speed" == event.getSource()) {
            if (presenter.isToday()) {
                presenter.loadAttendance(attendDate, true);
            }
        }
    }

    public void onNetChanged(NetReceiver.NetStatus status) {
        // Only a change to Wi-Fi triggers auto-sign; other network states are ignored.
        if (NetReceiver.NetStatus.NET_WIFI == status) {
            refreshWhenResumed();
        }
    }

    private void registerWifiReceiver() {
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The receiver is created once and reused. Registration happens once per view creation,
        // matching the unregister in onDestroyView.
        if (wifiReceiver == null) {
            wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                        // Only the final enabled and disabled states trigger auto-sign;
                        // transitional and unknown states are ignored.
                        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                            case WifiManager.WIFI_STATE_ENABLED:
                                refreshWhenResumed();
                                break;
                            case WifiManager.WIFI_STATE_DISABLED:
                                refreshWhenResumed();
                                break;
                            case WifiManager.WIFI_STATE_DISABLING:
                            case WifiManager.WIFI_STATE_ENABLING:
                            case WifiManager.WIFI_STATE_UNKNOWN:
                            default:
                                break;
                        }
                    }
                }
            };
        }
        getContext().registerReceiver(wifiReceiver, wifiFilter);
    }

    private void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            // Unregistering a receiver that is not registered makes the platform throw
            // IllegalArgumentException; that and any other exception are logged and swallowed.
            try {
                getContext().unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshWhenResumed() {
        // Events that arrive while the fragment is paused or hidden behind another screen are
        // dropped, not queued.
        if (isResumed()) {
            if (presenter.canAutoSign()) {
                presenter.autoSign();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel or other request code leaves the page untouched.
        if (1111 == requestCode && Activity.RESULT_OK == resultCode) {
            // Reloads the day shown and tells the host that a clock changed.
            presenter.loadAttendance(attendDate, true);
            listener.onFragmentInteraction(new AttendanceEvent("event_source_common", Event.EventType.UPDATE, "普通打卡更新", AttendanceEvent.EventClass.EVENT_CLASS_CLOCK, attendDate));
        }
    }

    /**
     * Implemented by the host activity, which receives clock-update events from this page.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(AttendanceEvent event);
    }

    @Override
    public void onSignResult(ClockResult result) {
        // An empty invalid-result message means success and shows a toast; otherwise the message
        // is shown in a dialog. The host is notified either way.
        if (TextUtils.isEmpty(result.getInvalidResultMessage())) {
            showToast(StringResources.getString(com.talnodex.mgm.R.string.dakachenggong));
        } else {
            showOneButtonMessage(result.getInvalidResultMessage(), StringResources.getString(com.talnodex.mgm.R.string.i_know));
        }
        listener.onFragmentInteraction(new AttendanceEvent("event_source_common", Event.EventType.UPDATE, "普通打卡更新", AttendanceEvent.EventClass.EVENT_CLASS_CLOCK, attendDate));
    }

    @Override
    public void onTimeUpdated(long milliSecond, boolean finished) {
        // Each timer tick redraws the worked-time text from the reported milliseconds.
        updateElasticTime(milliSecond);
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is sampled here so onResume can tell whether GPS or Wi-Fi came on while the user
        // was away.
        gpsOpenOnPause = GpsUtils.isGpsOpen(SOSApplication.getAppContext()) ? "open" : "close";
        wifiOpenOnPause = NetReceiver.NetStatus.NET_WIFI == NetReceiver.getInstance().getCurrentStatus()?"open":"close";
    }

    @Override
    public void onResume() {
        super.onResume();
        //当前状态为关闭的时候，需要去做检查
        if (TextUtils.equals("close", gpsOpenOnPause) && GpsUtils.isGpsOpen(SOSApplication.getAppContext())
                && presenter.canAutoSign() && !presenter.isSignBlocked()) {
            // The GPS branch also requires the sign not to be blocked. The Wi-Fi branch is checked
            // only when this branch does not fire, and it skips that check.
            presenter.autoSign();
        } else if (TextUtils.equals("close", wifiOpenOnPause) && presenter.canAutoSign()
                && NetReceiver.NetStatus.NET_WIFI == NetReceiver.getInstance().getCurrentStatus()) {
            presenter.autoSign();
        }
    }

    @Override
    public boolean isFragmentHidden() {
        return super.isHidden();
    }
}
