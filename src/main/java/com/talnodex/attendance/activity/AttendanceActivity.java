/*
 * Hosts three attendance screens, sign-in, statistics and calendar, in one content frame and swaps
 * them from a bottom navigation bar by showing one fragment and hiding the previous one. initData
 * reads the launch extras and builds the fragment map. initLayout reads isSelf and calendarTime,
 * and selecting a tab calls switchFragment, which needs fragmentMap and fragmentManager, so
 * initData has to run first. A null USER_CODE means the user is viewing their own attendance, and
 * a calendar_time of -1 means no calendar date was requested. The static start methods build these
 * extras. Events from the sign fragment are relayed to the statistics and calendar fragments, and
 * network changes go to the sign fragment.
 */
package com.talnodex.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.attendance.data.event.AttendanceEvent;
import com.talnodex.attendance.fragment.AttendanceCalendarFragment;
import com.talnodex.attendance.fragment.AttendanceSignFragment;
import com.talnodex.attendance.fragment.AttendanceStatisticsFragment;
import com.talnodex.base.NetReceiver;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.location.VirtualLocationDetector;
import com.talnodex.mgm.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class AttendanceActivity
        extends BaseActivity
        implements AttendanceSignFragment.OnFragmentInteractionListener {

    @BindView(R.id.title_bar)
    TitleBarView titleBar;

    @BindView(R.id.fl_content)
    FrameLayout flContent;

    @BindView(R.id.bottom_navigation_view)
    BottomNavigationView bottomNavigationView;

    /**
     * One fragment per tag, either restored from the fragment manager or newly created.
     * switchFragment adds and shows these exact instances.
     */
    private HashMap<String, Fragment> fragmentMap;

    /**
     * Tag of the fragment now shown; null until the first switchFragment call, so nothing is
     * hidden the first time.
     */
    private String currentTag;

    /**
     * Null when the intent carries no USER_CODE, which makes isSelf true.
     */
    private java.lang.String userCode;
    private boolean isSelf;
    private FragmentManager fragmentManager;
    /**
     * -1 when the intent has no calendar_time; any other value opens the calendar tab at that
     * time.
     */
    private long calendarTime;

    @Override
    public void initLayout() {
        setContentView(R.layout.attendance_activity);
        // Has to follow setContentView, because binding looks the views up in the layout just set.
        ButterKnife.bind(this);

        // When VirtualLocationDetector.isLocationGenuine returns false, the activity finishes
        // before any tab is selected or any fragment is added.
        if (!VirtualLocationDetector.isLocationGenuine(this)) {
            finish();
            return;
        }

        // A null tint list keeps each navigation icon's own colours instead of tinting them.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // Sets the title from the menu item first. Each known case then replaces it with its
            // own title before switching fragment.
            titleBar.setTitle(item.getTitle().toString());
            switch (item.getItemId()) {
                case R.id.sign:
                    titleBar.setTitle("考勤打卡");
                    switchFragment(AttendanceFragmentTag.TAG_FRAGMENT_SIGN);
                    break;
                case R.id.statistics:
                    titleBar.setTitle(StringResources.getString(R.string.chuqintongji));
                    switchFragment(AttendanceFragmentTag.TAG_FRAGMENT_STATISTICS);
                    break;
                case R.id.calendar:
                    titleBar.setTitle(StringResources.getString(R.string.dakayueli));
                    switchFragment(AttendanceFragmentTag.TAG_FRAGMENT_CALENDAR);
                    break;
            }
            return true;
        });
        // The user's own view opens on the sign tab. For another user the sign tab is removed when
        // USER_CODE differs from the logged-in employee code, and the statistics tab opens
        // instead. In both cases a calendar_time other than -1 opens the calendar.
        if (isSelf) {
            // 自己
            if (calendarTime == -1) {
                bottomNavigationView.setSelectedItemId(R.id.sign);
            } else {
                showCalendarAt(calendarTime);
            }
        } else {// 下属.
            // 如果查看的不是本人.
            if (null != userCode && !UserInfo.getUserInfo().getEmpCode().equals(userCode)) {
                // 删除考情打卡按钮.
                bottomNavigationView.getMenu().removeItem(R.id.sign);
            }
            if (calendarTime == -1) {
                bottomNavigationView.setSelectedItemId(R.id.statistics);
            } else {
                showCalendarAt(calendarTime);
            }
        }
    }

    /**
     * Example: with sign showing, choosing calendar adds the calendar fragment on first use, hides
     * sign, shows calendar and sets currentTag to the calendar tag. Reselecting the tab already
     * shown finds current equal to hide, so the transaction is never committed.
     */
    private void switchFragment(@AttendanceFragmentTag String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // hide is the map's fragment for the requested tag; it is the one added and shown here.
        Fragment hide = fragmentMap.get(tag);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment not yet registered under its tag is added now. Later switches only hide and
        // show it, so it is never added twice.
        if (null == fragment) {
            transaction.add(R.id.fl_content, hide, tag);
        }

        // 隐藏当前的fragment
        Fragment current = fragmentManager.findFragmentByTag(currentTag);
        if (null != current && !android.text.TextUtils.equals(tag, currentTag)) {
            transaction.hide(current);
        }

        // 显示需要现实的
        if (current != hide) {
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            // The commit runs asynchronously.
            transaction.show(hide).commitAllowingStateLoss();
        }
        this.currentTag = tag;
    }

    @Override
    public void initData(Bundle initParam) {
        super.initData(initParam);
        userCode = getIntent().getStringExtra("USER_CODE");
        // time defaults to 0 and expend to NOT_EXPEND when absent. Both are passed on to the
        // statistics fragment and, for another user, the calendar fragment.
        long time = getIntent().getLongExtra("time", 0);
        int expend = getIntent().getIntExtra("expend", StatisticsExpend.NOT_EXPEND);
        calendarTime = getIntent().getLongExtra("calendar_time", -1L);

        // Only USER_CODE decides isSelf. A code equal to the user's own still counts as not self,
        // though the sign tab is then kept.
        isSelf = (null == userCode);

        fragmentMap = new HashMap<>();
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold fragments under
        // these tags. Reusing them keeps the map and the manager pointing at the same instances,
        // so switchFragment does not add duplicates.
        Fragment fragment = fragmentManager.findFragmentByTag(AttendanceFragmentTag.TAG_FRAGMENT_SIGN);
        if (null == fragment) {
            fragment = new AttendanceSignFragment();
        }
        Fragment statistics = fragmentManager.findFragmentByTag(AttendanceFragmentTag.TAG_FRAGMENT_STATISTICS);
        if (null == statistics) {
            statistics = AttendanceStatisticsFragment.newInstance(userCode, time, expend);
        }
        Fragment calendar=fragmentManager.findFragmentByTag(AttendanceFragmentTag.TAG_FRAGMENT_CALENDAR);
        if (null == calendar) {
            // Another user's calendar is opened for that user code and time; the user's own uses
            // the no-argument factory.
            if (null != userCode) {
                calendar = AttendanceCalendarFragment.newInstance(userCode, time);
            } else {
                calendar = AttendanceCalendarFragment.newInstance();
            }
        }
        fragmentMap.put(AttendanceFragmentTag.TAG_FRAGMENT_SIGN, fragment);
        fragmentMap.put(AttendanceFragmentTag.TAG_FRAGMENT_STATISTICS, statistics);
        fragmentMap.put(AttendanceFragmentTag.TAG_FRAGMENT_CALENDAR, calendar);
    }

    /**
     * Forwards an event from the sign fragment to both the statistics and calendar fragments.
     * initData always puts both into the map, so neither lookup is null once it has run.
     */
    @Override
    public void onFragmentInteraction(AttendanceEvent event) {
        AttendanceStatisticsFragment statisticsFragment =
                (AttendanceStatisticsFragment) fragmentMap
                        .get(AttendanceFragmentTag.TAG_FRAGMENT_STATISTICS);
        AttendanceCalendarFragment calendarFragment=
                (AttendanceCalendarFragment) fragmentMap.get(AttendanceFragmentTag.TAG_FRAGMENT_CALENDAR);

        statisticsFragment.onFragmentInteraction(event);
        calendarFragment.onFragmentInteraction(event);
    }

    /**
     * Selecting the calendar tab runs switchFragment through the navigation listener.
     * executePendingTransactions then applies that commit at once so the fragment is registered
     * under its tag. The date is set in a later pass of the message loop through post.
     */
    public void showCalendarAt(long time) {
        bottomNavigationView.setSelectedItemId(R.id.calendar);

        fragmentManager.executePendingTransactions();

        bottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                AttendanceCalendarFragment fragment = (AttendanceCalendarFragment) fragmentManager
                        .findFragmentByTag(AttendanceFragmentTag.TAG_FRAGMENT_CALENDAR);
                fragment.showCalendarAt(time);
            }
        });

    }

    @Override
    public void onNetStateChanged(NetReceiver.NetStatus netStatus) {

        // Null only if initData has not built the map yet, which is why the call is guarded here.
        AttendanceSignFragment fragment = (AttendanceSignFragment)
                fragmentMap.get(AttendanceFragmentTag.TAG_FRAGMENT_SIGN);
        if (null != fragment) {
            fragment.onNetChanged(netStatus);
        }
    }

    /**
     * Lint limits switchFragment's argument to these three tags. Source retention means the
     * annotation leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            AttendanceFragmentTag.TAG_FRAGMENT_SIGN,
            AttendanceFragmentTag.TAG_FRAGMENT_STATISTICS,
            AttendanceFragmentTag.TAG_FRAGMENT_CALENDAR,
    })
    @interface AttendanceFragmentTag {
        String TAG_FRAGMENT_SIGN = "tag_fragment_sign";
        String TAG_FRAGMENT_STATISTICS = "tag_fragment_statistics";
        String TAG_FRAGMENT_CALENDAR = "tag_fragment_calendar";
    }

    /**
     * Values for the expend extra: NOT_EXPEND is -1 and the rest run 0 to 12. The value is handed
     * as-is to AttendanceStatisticsFragment.newInstance.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            StatisticsExpend.NOT_EXPEND,
            StatisticsExpend.ATTENDANCE_DAYS,
            StatisticsExpend.ATTENDANCE_CLASS,
            StatisticsExpend.REST_DAYS,
            StatisticsExpend.LATE,
            StatisticsExpend.EARLY,
            StatisticsExpend.CLOCK_MISS,
            StatisticsExpend.NEGLECT,
            StatisticsExpend.NOT_ENOUGH,
            StatisticsExpend.OUT,
            StatisticsExpend.VISIT,
            StatisticsExpend.BUSINESS_OUT,
            StatisticsExpend.LEAVE,
            StatisticsExpend.BUSINESS_TRAVEL,
    })
    public @interface StatisticsExpend {
        int NOT_EXPEND = -1;
        int ATTENDANCE_DAYS = 0;
        int ATTENDANCE_CLASS = 1;
        int REST_DAYS = 2;
        int LATE = 3;
        int EARLY = 4;
        int CLOCK_MISS = 5;
        int NEGLECT = 6;
        int NOT_ENOUGH = 7;
        int OUT = 8;
        int VISIT = 9;
        int BUSINESS_OUT = 10;
        int LEAVE = 11;
        int BUSINESS_TRAVEL = 12;
    }
    /**
     * No calendar_time is set, so calendarTime stays -1 and the activity opens on sign or
     * statistics depending on userCode.
     */
    public static void start(Context context, @Nullable String userCode, long time, @StatisticsExpend int expend) {
        Intent starter = new Intent(context, AttendanceActivity.class);
        starter.putExtra("USER_CODE", userCode);
        starter.putExtra("time", time);
        starter.putExtra("expend", expend);
        context.startActivity(starter);
    }

    /**
     * No USER_CODE is set, so the activity opens the user's own calendar at the given time.
     */
    public static void startCalendar(Context context, long time) {
        Intent starter = new Intent(context, AttendanceActivity.class);
        starter.putExtra("calendar_time", time);
        context.startActivity(starter);
    }

    /**
     * Sets calendar_time as well as time, so the activity opens on the calendar tab for userCode
     * at that time. With no expend extra, the statistics fragment gets NOT_EXPEND.
     */
    public static void startStatistics(Context context, @Nullable String userCode, long time) {
        Intent starter = new Intent(context, AttendanceActivity.class);
        starter.putExtra("USER_CODE", userCode);
        starter.putExtra("time", time);
        starter.putExtra("calendar_time", time);
        context.startActivity(starter);
    }
}
