/*
 * Builds a personal settings screen that shows each stored preference as a switch icon or label
 * and writes it back when the matching view is tapped. initLayout binds the views and hides
 * sections based on authority, platform level and whether attendance is open. It also starts async
 * loads of the clock settings and the approval reminder settings, while onResume re-reads the
 * locally stored switches each time the screen shows. Local switches persist to preferences as
 * soon as they are tapped, and some also upload through SettingsSync. Attendance clock changes
 * only edit the in-memory clockSettings and set settingsChanged, and are saved in one call when
 * the screen is left. Results from sub-screens come back through onActivityResult, keyed by
 * request code.
 */
package com.talnodex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.api.approval.ApprovalSettingService;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.manager.AttendanceManager;
import com.talnodex.attendance.manager.AttendanceRefresher;
import com.talnodex.attendance.data.entity.ClockSettings;
import com.talnodex.attendance.service.AutoAttendService;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.entity.approval.RemindSetting;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.config.PhotoLocationConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.language.LanguageManager;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.NetworkUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.location.attendance.sync.AttendanceApi;
import com.talnodex.locationsettings.view.LocationDeviceSettingActivity;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.personaldesign.ScheduleAutoShareSettingActivity;
import com.talnodex.personaldesign.data.entity.ScheduleAutoShareSetting;
import com.talnodex.phonerecognize.PhoneRecognizer;
import com.talnodex.phonerecognize.data.remote.PhoneRecognizeRequest;
import com.talnodex.phonerecognize.permission.OverlayPermissionChecker;
import com.talnodex.phonerecognize.service.CallRecognizeService;
import com.talnodex.plugin.js.entity.MultiSelectParam;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;
import com.talnodex.util.database.PrefHelper;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.widget._dialogactivity.SiftResultListener;

import de.greenrobot.event.EventBus;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tappable view it binds and as a SiftResultListener, whose
 * one callback here, onDialogDismiss, does nothing.
 */
public class PersonalDesignActivity extends BaseActivity implements View.OnClickListener,
        SiftResultListener {
    /**
     * Indexed by the stored WEEK_START value minus one, so stored values 1..7 map to indices 0..6.
     * The strings are resolved once, when the activity instance is constructed.
     */
    private String[] weekDayNames = {
            StringResources.getString(R.string.xingqiyi), StringResources.getString(R.string.xingqier),
            StringResources.getString(R.string.xingqisan), StringResources.getString(R.string.xingqisi),
            StringResources.getString(R.string.xingqiwu), StringResources.getString(R.string.xingqiliu),
            StringResources.getString(R.string.xingqiri)};
    /**
     * Indexed by the user's picture save rank minus one: rank 1 shows entry 0, rank 2 entry 1,
     * rank 3 entry 2.
     */
    private String[] photoLevelNames = {StringResources.getString(R.string.gao),
            StringResources.getString(R.string.zhong), StringResources.getString(R.string.di)};

    // 控件部分------------------------------------------------------------------------------------
    private TextView weekText;
    private TextView photoText;
    private TextView languagesText;
    private TextView showCanceledText;
    private TextView showCompleteText;
    private TextView floatWindowsResultText;
    private TextView scheduleAutoShareText;
    private RelativeLayout weekBeginLayout;
    private RelativeLayout pictureQualityLayout;
    private RelativeLayout multiLanguagesLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout scheduleAutoShareLayout;
    private RelativeLayout floatWindowsLayout;
    private LinearLayout attendanceLayout;
    private LinearLayout approvalRootLayout;//审批开关所在布局
    private ImageView showCanceledIcon;
    private ImageView showCompleteIcon;
    private ImageView pictureLocationIcon;
    private TextView startWorkRemindLabel;
    private RelativeLayout startWorkRemindLayout;
    private ImageView endWorkRemindIcon;
    private ImageView attendResultFeedbackIcon;
    private ImageView autoPunchStartWorkIcon;
    private TextView phoneRecognizeInfoLabel;
    private ImageView phoneRecognizeSwitchIcon;
    private TextView phoneRecognizeSuggestText;
    //审批提醒开关
    private ImageView approvalRemindSwitchIcon;
    //审批提醒时间
    private RelativeLayout approvalRemindTimeLayout;
    private TextView approvalRemindTimeText;
    /**
     * Set by any attendance clock change made on this screen. saveClockSettingsAndFinish sends
     * clockSettings to the server only when this is true.
     */
    private boolean settingsChanged;
    /**
     * Starts from defaults so the click handlers and buildRemindOptions can read it before
     * loadClockSettings returns, or when attendance is closed and it is never loaded. It is
     * replaced by fetched or cached settings.
     */
    private ClockSettings clockSettings = ClockSettings.defaultSettings();
    //审批设置
    private RemindSetting approvalSettings;

    /**
     * Marks which action a permission request belongs to; onPictureLocationPermissionGranted
     * proceeds only when the field holds DO_PICTURE_LOCATION_CHANGE.
     */
    enum PendingAction{
        DO_PICTURE_LOCATION_CHANGE,
        DO_LOCATION_IMPROVED,
    };
    /**
     * Assigned by togglePictureLocation before it may request storage permission, so the granted
     * callback can confirm it is completing that toggle.
     */
    private PendingAction pendingAction;

    /**
     * Views are bound before the calls that read them. Clock views are looked up before
     * loadClockSettings, and scheduleAutoShareText before refreshScheduleAutoShare. The approval
     * views are bound just before initApprovalData, whose async callback writes to them.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.personal_design);

        scheduleAutoShareLayout = (RelativeLayout) findViewById(R.id.rl_schedule_auto_share);
        scheduleAutoShareText = (TextView) findViewById(R.id.tv_schedule_auto_share);

        weekBeginLayout = (RelativeLayout) findViewById(R.id.week_begin);
        pictureQualityLayout = (RelativeLayout) findViewById(R.id.picture_quality);
        multiLanguagesLayout = (RelativeLayout) findViewById(R.id.multi_langages);
        attendanceLayout = (LinearLayout) findViewById(R.id.attendance);
        locationLayout = (RelativeLayout) findViewById(R.id.location);
        startWorkRemindLayout = (RelativeLayout) getView(R.id.startwork_remind);
        floatWindowsLayout = (RelativeLayout) findViewById(R.id.float_windows_setting);

        multiLanguagesLayout.setOnClickListener(this);

        showCanceledIcon = (ImageView) findViewById(R.id.iv_show_canceled);
        showCompleteIcon = (ImageView) findViewById(R.id.iv_show_complete);
        pictureLocationIcon = (ImageView) findViewById(R.id.iv_picture_location);
        endWorkRemindIcon = (ImageView) findViewById(R.id.iv_end_work_remin);
        attendResultFeedbackIcon = (ImageView) findViewById(R.id.iv_attend_result_feedback);
        autoPunchStartWorkIcon = (ImageView) findViewById(R.id.iv_auto_punch_start_work);
        phoneRecognizeSwitchIcon = findViewById(R.id.phonenumber_recognize_switch);
        // 有聊天联系人权限时才显示拜访计划自动转发设置
        boolean chatEnable = AuthorityManager.getInstance().hasFunction("M_CHAT_CONTACT");
        // The whole row is removed from layout without the chat contact function, but its click
        // listener is still attached.
        scheduleAutoShareLayout.setVisibility(chatEnable ? View.VISIBLE : View.GONE);
        scheduleAutoShareLayout.setOnClickListener(this);
        weekBeginLayout.setOnClickListener(this);

        locationLayout.setOnClickListener(this);
        startWorkRemindLayout.setOnClickListener(this);
        floatWindowsLayout.setOnClickListener(this);
        pictureQualityLayout.setOnClickListener(this);

        showCanceledIcon.setOnClickListener(this);
        showCompleteIcon.setOnClickListener(this);
        pictureLocationIcon.setOnClickListener(this);
        phoneRecognizeSwitchIcon.setOnClickListener(this);
        endWorkRemindIcon.setOnClickListener(this);
        attendResultFeedbackIcon.setOnClickListener(this);
        autoPunchStartWorkIcon.setOnClickListener(this);

        TextView top_left_text = (TextView) findViewById(R.id.top_left_text);
        weekText = (TextView) findViewById(R.id.tv_week);
        photoText = (TextView) findViewById(R.id.tv_photo);
        languagesText = (TextView) findViewById(R.id.langages);

        top_left_text.setOnClickListener(this);

        showCanceledText = (TextView) findViewById(R.id.tv_show_canceled);
        showCompleteText = (TextView) findViewById(R.id.tv_show_complete);
        floatWindowsResultText = (TextView) findViewById(R.id.float_windows_premission_result);
        // 标签
        startWorkRemindLabel = (TextView) findViewById(R.id.startwork_remind_label);
        phoneRecognizeInfoLabel = (TextView) findViewById(R.id.update_phone_recognize_info_label);
        phoneRecognizeInfoLabel.setOnClickListener(this);

        phoneRecognizeSuggestText = (TextView) findViewById(R.id.phone_recognize_suggest);
        // The visit edition only swaps the label text of the two switches; the preferences they
        // toggle stay the same.
        if (DeviceUtil.isVisitEdition()) {
            showCanceledText.setText(R.string.xianshiyichexiaodebaifang);
            showCompleteText.setText(R.string.xianshiyiwanchengdebaifang);
        }

        // 6.0以上才显示位置
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            locationLayout.setVisibility(View.VISIBLE);
            phoneRecognizeSuggestText.setVisibility(View.VISIBLE);
        } else {
            locationLayout.setVisibility(View.GONE);
            phoneRecognizeSuggestText.setVisibility(View.GONE);
        }

        // 考勤权限
        if (AttendanceApi.isAttendOpen()) {
            //考勤打开
            attendanceLayout.setVisibility(View.VISIBLE);
            // Fetched only when attendance is open. Otherwise clockSettings keeps its defaults and
            // the hidden clock views are never repainted.
            loadClockSettings();
        } else {
            //考勤没有打开
            attendanceLayout.setVisibility(View.GONE);
        }
        // Reads the locally cached JSON, so the label is set before the share-setting screen is
        // ever opened.
        refreshScheduleAutoShare();

        approvalRootLayout = (LinearLayout) findViewById(R.id.ll_approval_root);
        approvalRemindSwitchIcon = (ImageView) findViewById(R.id.iv_approval_remind_switch);
        approvalRemindTimeLayout = (RelativeLayout) findViewById(R.id.rl_approval_remind_time);
        approvalRemindTimeText = (TextView) findViewById(R.id.tv_approval_remind_time);
        approvalRemindSwitchIcon.setOnClickListener(this);
        approvalRemindTimeLayout.setOnClickListener(this);
        initApprovalData();
    }

    /**
     * Thin wrapper that starts the approval settings fetch.
     */
    private void initApprovalData() {
        fetchApprovalSettings();
    }

    /**
     * 获取审批提醒设置
     */
    private void fetchApprovalSettings() {
        // The service is looked up through ARouter on each call. approvalRootLayout is made
        // visible only on success, so after a failure it keeps whatever visibility the layout
        // gives it.
        ApprovalSettingService settingService =
                ARouter.getInstance().navigation(ApprovalSettingService.class);
        // The result is observed on the main thread because onSuccess touches views; onSubscribe
        // ignores the Disposable.
        settingService.getApprovalSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RemindSetting>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RemindSetting approvalPushSetting) {
                        approvalRootLayout.setVisibility(View.VISIBLE);
                        // Stored before refreshApprovalViews, which reads this field rather than
                        // the callback argument.
                        approvalSettings = approvalPushSetting;
                        refreshApprovalViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // approvalSettings stays null after a failure, so the switch handler in
                        // onClick skips any save.
                        ToastUtils.show(SOSApplication.getAppContext(), "获取审批设置失败");
                    }
                });
    }

    /**
     * 刷新审批设置控件
     */
    private void refreshApprovalViews() {
        // Expects approvalSettings to be non-null; both callers assign it first. The time row is
        // shown only while the switch is on.
        approvalRemindSwitchIcon.setImageResource(approvalSettings.isRemindSwitchOn()
                ? R.drawable.icon_switch_open :
                R.drawable.icon_switch_close);
        if (approvalSettings.isRemindSwitchOn()) {
            approvalRemindTimeLayout.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats null and "" alike, so a missing time is rendered as empty
            // text.
            approvalRemindTimeText.setText(TextUtils.isEmpty(approvalSettings.getRemindTime())
                    ? "" : approvalSettings.getRemindTime());
        } else {
            approvalRemindTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 保存审批设置
     */
    private void saveApprovalSettings(final RemindSetting setting) {
        // Local state changes only after the server accepts. On success the new setting replaces
        // approvalSettings, the views refresh, and openApprovalSettings runs with the application
        // context. On failure the views keep showing the previous state.
        final ApprovalSettingService settingService =
                ARouter.getInstance().navigation(ApprovalSettingService.class);
        settingService.saveApprovalSettings(this, setting)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // Assigns the object that was sent rather than anything from the server
                        // string s, which is ignored.
                        approvalSettings = setting;
                        refreshApprovalViews();
                        settingService.openApprovalSettings(getApplicationContext(), approvalSettings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(SOSApplication.getAppContext(), "保存审批设置失败");
                    }
                });
    }

    /**
     * Re-reads preference-backed values on every resume, so changes made on screens opened from
     * here show on return. Clock and approval settings are not reloaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitchStates();
        refreshWeekStart();
        refreshPhotoQuality();
        refreshLanguage();
    }

    /**
     * Reads two stores: PrefHelper for the two visit switches and photo location (through
     * PhotoLocationConfig), and PreferenceHelper for phone recognition. SHOW_CANCEL_WORK uses
     * getBoolean2, while SHOW_COMPLETE_WORK defaults to true. The same reads are used by the
     * toggle methods, which keeps icon and store in step.
     */
    private void refreshSwitchStates(){
        // 刷新显示已撤销的 图标
        if (!PrefHelper.getInstance(this).getBoolean2("SHOW_CANCEL_WORK")) {
            showCanceledIcon.setImageResource(R.drawable.icon_switch_close);
        } else {
            showCanceledIcon.setImageResource(R.drawable.icon_switch_open);
        }

        // 刷新显示已完成 图标
        if (!PrefHelper.getInstance(this).getBooleanWithDefault("SHOW_COMPLETE_WORK", true)) {
            showCompleteIcon.setImageResource(R.drawable.icon_switch_close);
        } else {
            showCompleteIcon.setImageResource(R.drawable.icon_switch_open);
        }

        //刷新拍摄照片带位置信息 图标
        if (PhotoLocationConfig.isEnabled()) {
            pictureLocationIcon.setImageResource(R.drawable.icon_switch_open);
        } else {
            pictureLocationIcon.setImageResource(R.drawable.icon_switch_close);
        }

        //号码识别开关
        if (!PreferenceHelper.getPreferences().getBoolean("PHONE_RECOGNIZE_ENABLE", false)) {
            phoneRecognizeSwitchIcon.setImageResource(R.drawable.icon_switch_close);
        } else {
            phoneRecognizeSwitchIcon.setImageResource(R.drawable.icon_switch_open);
        }
        // 刷新悬浮窗口权限
        if (OverlayPermissionChecker.hasPermission(this)) {
            floatWindowsResultText.setText(R.string.yishouquan);
        } else {
            floatWindowsResultText.setText(R.string.weishouquan);
        }

    }

    /**
     * Only the codes zh, en and ar set the label; any other code leaves the previous text in
     * place.
     */
    public void refreshLanguage(){
        String languages = LanguageManager.getLanguage();
        if ("zh".equals(languages)) {
            languagesText.setText("简体中文");
        } else if ("en".equals(languages)) {
            languagesText.setText("English");
        } else if ("ar".equals(languages)) {
            languagesText.setText("العربية");
        }
    }

    /**
     * The default 7 gives index 6. An out-of-range value throws and is caught: for example, stored
     * 0 gives index -1 and falls back to index 6. A value stored as another type also lands in the
     * catch.
     */
    public void refreshWeekStart(){
        try {
            int day = PreferenceHelper.getPreferences().getInt("WEEK_START", 7);
            weekText.setText(weekDayNames[day - 1]);
        } catch (Exception e) {
            weekText.setText(weekDayNames[6]);
        }
    }

    /**
     * Ranks 1 to 3 map to entries 0 to 2. Any other rank, for example 0 or 4, is written back to
     * the user as 2 and shown as entry 1.
     */
    public void refreshPhotoQuality(){
        UserInfo user = UserInfo.getUserInfo();
        switch (user.getPicSaveRank()) {
            case 1:
                photoText.setText(photoLevelNames[0]);
                break;
            case 2:
                photoText.setText(photoLevelNames[1]);
                break;
            case 3:
                photoText.setText(photoLevelNames[2]);
                break;
            default:
                user.setPicSaveRank(2);
                photoText.setText(photoLevelNames[1]);
                break;
        }
    }

    /**
     * A start remind value of -1 shows the off label; any other value, for example 15, is
     * substituted into the tiqianfenzhong format. The three switch fields show on only when
     * exactly 1, so 0 or any other value shows off.
     */
    private void refreshClockSettings() {
        if (clockSettings != null) {
            //刷新上班打卡提醒
            if (clockSettings.getStartClockRemind() == -1) {
                startWorkRemindLabel.setText(StringResources.getString(R.string.guanbi));
            } else {
                startWorkRemindLabel.setText(String.format(StringResources.getString(R.string.tiqianfenzhong),
                        clockSettings.getStartClockRemind()));
            }

            //刷新下班提醒
            endWorkRemindIcon.setImageResource(clockSettings.getEndClockRemind() == 1 ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
            //刷新签到结果反馈
            attendResultFeedbackIcon.setImageResource(clockSettings.getClockResultFeedback() == 1 ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
            //刷新自动极速打卡
            autoPunchStartWorkIcon.setImageResource(clockSettings.getSpeedClock() == 1 ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
        }
    }

    /**
     * Fetches on the io scheduler and applies on the main thread. On error, AttendanceManager's
     * cached settings are used if present; otherwise the current values (defaults on first load)
     * are kept. The views are repainted on both paths.
     */
    private void loadClockSettings() {
        AttendanceManager.getInstance()
                .fetchClockSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> {
                    clockSettings = settings;
                    refreshClockSettings();
                }, throwable -> {
                    Logger.log("asdasd", throwable.getMessage());
                    ThrowableExtension.printStackTrace(throwable);
                    ClockSettings temp = AttendanceManager.getInstance().getCachedClockSettings();
                    if (temp != null) {
                        clockSettings = temp;
                    }
                    refreshClockSettings();
                });
    }

    /**
     * Dispatches on view id. The three attendance switches change clockSettings in memory only,
     * mark settingsChanged and repaint. Nothing reaches the server until
     * saveClockSettingsAndFinish.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.week_begin) {// 一周开始
            openWeekBeginSetting();

        } else if (id == R.id.picture_quality) {// 照片清晰度
            openPictureQualitySetting();

        } else if (id == R.id.iv_show_canceled) {
            toggleShowCanceled();

        } else if (id == R.id.iv_show_complete) {
            toggleShowComplete();

        } else if (id == R.id.multi_langages) {
            openMultiLanguages();

        } else if (id == R.id.iv_picture_location) {
            togglePictureLocation();

        } else if (id == R.id.phonenumber_recognize_switch) {
            togglePhoneRecognize();

        } else if (id == R.id.location) {

            //打开定位设备设置
            openLocationSettings();
        } else if (id == R.id.float_windows_setting) {
            openFloatWindowSettings();
        } else if (id == R.id.startwork_remind) {
            openStartWorkRemindPicker();
        } else if (id == R.id.iv_end_work_remin) {
            // 1 becomes 0, while 0 or any other value becomes 1; the next two branches follow the
            // same rule.
            int endRemind = clockSettings.getEndClockRemind() == 1 ? 0 : 1;
            clockSettings.setEndClockRemind(endRemind);
            settingsChanged = true;
            refreshClockSettings();
        } else if (id == R.id.iv_attend_result_feedback) {
            int result = clockSettings.getClockResultFeedback() == 1 ? 0 : 1;
            clockSettings.setClockResultFeedback(result);
            settingsChanged = true;
            refreshClockSettings();
        } else if (id == R.id.iv_auto_punch_start_work) {
            int speedClock = clockSettings.getSpeedClock() == 1 ? 0 : 1;
            clockSettings.setSpeedClock(speedClock);
            settingsChanged = true;
            refreshClockSettings();
        } else if (id == R.id.update_phone_recognize_info_label) {
            updatePhoneRecognizeInfo();
        } else if (id == R.id.rl_schedule_auto_share) {
            // 拜访计划自动转发同步到聊天
            ScheduleAutoShareSettingActivity.startForResult(
                    PersonalDesignActivity.this, 1114);
        } else if (id == R.id.top_left_text) {
            // The top-left text behaves like back: pending clock changes are submitted and the
            // screen finishes.
            saveClockSettingsAndFinish();
        } else if (id == R.id.iv_approval_remind_switch) {
            //设置审批提醒开关
            if (approvalSettings != null) {
                // A fresh RemindSetting carries the flipped switch and the current time.
                // approvalSettings itself changes only when saveApprovalSettings succeeds, so a
                // failed save leaves the icon as it was.
                RemindSetting approvalPushSetting = new RemindSetting();
                approvalPushSetting.saveRemindSwitch(approvalSettings.isRemindSwitchOn() ? false : true);
                approvalPushSetting.setRemindTime(approvalSettings.getRemindTime());
                saveApprovalSettings(approvalPushSetting);
            }
        } else if (id == R.id.rl_approval_remind_time) {
            //设置时间
            DatePickerDialogs.showExpectTimePicker(PersonalDesignActivity.this, approvalSettings.getRemindTime(), 1, new DateRangeListener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String str) {
                    // Keeps the current switch state and replaces only the time, passing the
                    // picker's string through unchanged.
                    RemindSetting approvalPushSetting = new RemindSetting();
                    approvalPushSetting.setRemindTime(str);
                    approvalPushSetting.saveRemindSwitch(approvalSettings.isRemindSwitchOn());
                    saveApprovalSettings(approvalPushSetting);
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }

    /**
     * Detail screen type 0, as documented on openPersonalDesignDetail.
     */
    public void openWeekBeginSetting() {
        openPersonalDesignDetail(0);
    }

    /**
     * Detail screen type 1.
     */
    public void openPictureQualitySetting() {
        openPersonalDesignDetail(1);
    }

    /**
     * 打开下一层级的设置页
     *
     * @param type 0:每周开始的日子，1：图片质量的设置
     */
    public void openPersonalDesignDetail(int type) {
        Intent intent = new Intent(PersonalDesignActivity.this, PersonalDesignDetailActivity.class);
        intent.putExtra("type", type);

        // Request code 0 has no branch in onActivityResult; the new value is shown by onResume
        // when this screen returns.
        startActivityForResult(intent, 0);
    }

    /**
     * Flips the stored flag and sets the icon to match. It then posts a VisitRefreshEvent to
     * subscribers and uploads through SettingsSync, and it does both on every tap.
     */
    public void toggleShowCanceled() {
        PrefHelper prefHelper = PrefHelper.getInstance(PersonalDesignActivity.this);
        if (prefHelper.getBoolean2("SHOW_CANCEL_WORK")) {
            showCanceledIcon.setImageResource(R.drawable.icon_switch_close);
            prefHelper.setBoolean("SHOW_CANCEL_WORK", false);
        } else {
            showCanceledIcon.setImageResource(R.drawable.icon_switch_open);
            prefHelper.setBoolean("SHOW_CANCEL_WORK", true);
        }
        EventBus.getDefault().post(new VisitRefreshEvent());
        SettingsSync.uploadAutoSubscribeItem();
    }

    /**
     * Same pattern as toggleShowCanceled, but the read defaults to true, so an unset flag becomes
     * false on the first tap.
     */
    public void toggleShowComplete() {
        PrefHelper prefHelper = PrefHelper.getInstance(PersonalDesignActivity.this);
        if (prefHelper.getBooleanWithDefault("SHOW_COMPLETE_WORK", true)) {
            showCompleteIcon.setImageResource(R.drawable.icon_switch_close);
            prefHelper.setBoolean("SHOW_COMPLETE_WORK", false);
        } else {
            showCompleteIcon.setImageResource(R.drawable.icon_switch_open);
            prefHelper.setBoolean("SHOW_COMPLETE_WORK", true);
        }
        EventBus.getDefault().post(new VisitRefreshEvent());
        SettingsSync.uploadAutoSubscribeItem();
    }

    /**
     * Turning off needs no permission and takes effect at once. Turning on first requests storage
     * permission; the flag and icon change only in onPictureLocationPermissionGranted. A denial
     * only shows a toast and leaves the switch off.
     */
    public void togglePictureLocation() {
        // Set before branching, so the granted callback finds it already in place when permission
        // returns.
        pendingAction = PendingAction.DO_PICTURE_LOCATION_CHANGE;
        if (PhotoLocationConfig.isEnabled()) {
            pictureLocationIcon.setImageResource(R.drawable.icon_switch_close);
            PrefHelper.getInstance(PersonalDesignActivity.this).setBoolean("PHOTO_LOCATION", false);
            SettingsSync.uploadAutoSubscribeItem();
        } else {
            PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.STORAGE,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permission) {
                            onPictureLocationPermissionGranted();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permission) {
                            Toast.makeText(PersonalDesignActivity.this, StringResources.getString(R.string.huoququanxianshibai), Toast.LENGTH_SHORT).show();
                        }
                    }, "storage_tag");
        }
    }

    /**
     * Flips PHONE_RECOGNIZE_ENABLE with apply, which writes to disk asynchronously, and starts or
     * stops CallRecognizeService to match. On API 28 and above, enabling also requests
     * READ_CALL_LOG. The switch stays on whether or not that permission is granted; a denial only
     * shows a toast.
     */
    public void togglePhoneRecognize() {
        boolean newEnable = PreferenceHelper.getPreferences().getBoolean("PHONE_RECOGNIZE_ENABLE", false) ? false : true;
        PreferenceHelper.getPreferences()
                .edit()
                .putBoolean("PHONE_RECOGNIZE_ENABLE", newEnable)
                .apply();
        if (!newEnable) {
            //当前需要关闭该功能
            phoneRecognizeSwitchIcon.setImageResource(R.drawable.icon_switch_close);
            CallRecognizeService.stop(this);
        } else {
            //当前需要开启该功能
            phoneRecognizeSwitchIcon.setImageResource(R.drawable.icon_switch_open);
            CallRecognizeService.start(this);
            // API 28 及以上运行时申请读取通话记录权限
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                String[] permission = { Manifest.permission.READ_CALL_LOG };
                PermissionRequester.requestPermissions(getSupportFragmentManager(), permission,
                        new PermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permission) {
                            }

                            @Override
                            public void onDenied(@NonNull List<String> permission) {
                                ToastUtils.show(PersonalDesignActivity.this,
                                        "禁用获取通话记录权限，将不能弹出识别窗口");
                            }
                        }, "readcalllog");

            }
        }
    }

    /**
     * Opens the location device settings screen without expecting a result.
     */
    private void openLocationSettings() {
        Intent intent = new Intent(PersonalDesignActivity.this, LocationDeviceSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1112 has no branch in onActivityResult; the permission label is refreshed by
     * refreshSwitchStates on the next onResume.
     */
    private void openFloatWindowSettings() {
        OverlayPermissionChecker.requestPermission(this, 1112);
    }

    /**
     * Opens the language screen; refreshLanguage updates the label on return through onResume.
     */
    public void openMultiLanguages() {
        Intent intent = new Intent();
        intent.setClass(PersonalDesignActivity.this, MultiLangagesActivity.class);
        startActivity(intent);
    }

    /**
     * Wraps the callback-based PhoneRecognizeRequest.update in a Completable: refresh completes it
     * and onError fails it with the message. The flag passed in is true when the network is not
     * connected. On completion PhoneRecognizer reloads and a success toast shows; on failure the
     * exception message is toasted. The progress dialog is dismissed on both paths.
     */
    public void updatePhoneRecognizeInfo() {
        showProgress();
        Completable.create(new CompletableOnSubscribe() {
            // Runs on the io scheduler because of the subscribeOn below; the emitter is completed
            // from the request's own callbacks.
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                new PhoneRecognizeRequest().update(!NetworkUtils.isConnected(SOSApplication.getAppContext()),
                        new Refreshable() {
                            @Override
                            public void refresh() {
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                emitter.onError(new RuntimeException(message));
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    dismissProgress();
                    PhoneRecognizer.reload();
                    Toast.makeText(PersonalDesignActivity.this, StringResources.getString(R.string.gengxinchenggong), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                    dismissProgress();
                    Toast.makeText(PersonalDesignActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });

    }

    /**
     * For request code 1111, this checks the storage permission directly rather than reading
     * grantResults. If the permission is held, photo location is turned on and uploaded. Other
     * codes only reach super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111
                && DensityUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pictureLocationIcon.setImageResource(R.drawable.icon_switch_open);
            PrefHelper.getInstance(PersonalDesignActivity.this).setBoolean("PHOTO_LOCATION", true);
            SettingsSync.uploadAutoSubscribeItem();
        }
    }


    /**
     * Opens MultiChosenActivity in single-select mode ("multiple" set to "0") with the options
     * from buildRemindOptions. The choice comes back under request code 1113.
     */
    private void openStartWorkRemindPicker() {
        Intent it = new Intent(PersonalDesignActivity.this, MultiChosenActivity.class);
        it.putExtra("multiple", "0");
        it.putExtra("source", buildRemindOptions());
        it.putExtra("title", StringResources.getString(R.string.shangbandakatiqiantixingshijian));
        startActivityForResult(it, 1113);
    }

    /**
     * Builds seven options: an off item keyed -1, followed by 5, 10, 15, 20, 25 and 30, each keyed
     * and labelled by its number. The item equal to the current start remind value is pre-checked.
     * A stored value outside this set, for example 12, leaves nothing checked.
     */
    private ArrayList<MultiSelectParam.SelectItem> buildRemindOptions() {
        int[] values = new int[]{5, 10, 15, 20, 25, 30};
        ArrayList<MultiSelectParam.SelectItem> options = new ArrayList<MultiSelectParam.SelectItem>();

        MultiSelectParam.SelectItem headItem = new MultiSelectParam.SelectItem();
        headItem.setKey("-1");
        headItem.setValue(StringResources.getString(R.string.guanbi));
        if (-1 == clockSettings.getStartClockRemind()) {
            headItem.setChecked(true);
        }
        options.add(headItem);

        for (int min : values) {
            MultiSelectParam.SelectItem item = new MultiSelectParam.SelectItem();
            String num = String.valueOf(min);
            item.setKey(num);
            item.setValue(num);
            if (clockSettings.getStartClockRemind() == min) {
                item.setChecked(true);
            }
            options.add(item);
        }
        return options;
    }

    /**
     * Required by SiftResultListener; there is nothing to update when the dialog closes.
     */
    @Override
    public void onDialogDismiss() {

    }

    /**
     * 1113 carries the picked start-remind option and 1114 the share-setting screen's result.
     * Other request codes are left to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1113 == requestCode) {
            if (data != null) {
                // Only the first item is used, which matches the single-select mode. Key -1 maps
                // to off; any other item's value text is parsed, so "15" becomes 15.
                ArrayList<MultiSelectParam.SelectItem> result = (ArrayList<MultiSelectParam.SelectItem>) data.getSerializableExtra("result");
                if (!CollectionUtils.isEmpty(result)) {
                    MultiSelectParam.SelectItem item = result.get(0);
                    // Set even when the pick equals the current value, so the settings are saved
                    // again on exit.
                    settingsChanged = true;

                    if ("-1".equals(item.getKey())) {
                        clockSettings.setStartClockRemind(-1);
                    } else {
                        clockSettings.setStartClockRemind(Integer.valueOf(item.getValue()));
                    }
                    refreshClockSettings();
                }
            }
        } else if (1114 == requestCode) {
            // Only RESULT_OK causes the cached JSON to be read again; a cancel leaves the label as
            // it was.
            if (Activity.RESULT_OK == resultCode) {
                // 拜访计划自动转发同步到聊天
                //刷新控件的text值
                refreshScheduleAutoShare();

            }
        }
    }

    /**
     * Parses the JSON stored under sp_schedule_auto_share_setting with Gson and shows on or off
     * from isOpen. A missing or empty entry shows off.
     */
    private void refreshScheduleAutoShare() {
        //获取自动转发设置信息
        String autoShareSettingJsonString = PreferenceHelper.getPreferences()
                .getString("sp_schedule_auto_share_setting", "");
        if (!TextUtils.isEmpty(autoShareSettingJsonString)) {
            ScheduleAutoShareSetting autoShareSetting =
                    new Gson().fromJson(autoShareSettingJsonString, ScheduleAutoShareSetting.class);
            scheduleAutoShareText.setText(autoShareSetting.isOpen() ? R.string.kaiqi : R.string.guanbi);
        } else {
            scheduleAutoShareText.setText(R.string.guanbi);
        }
    }

    /**
     * Calls super first and then saveClockSettingsAndFinish, so pending clock changes are still
     * submitted when leaving with the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveClockSettingsAndFinish();
    }

    /**
     * Applies the same writes as the off-to-on path: icon, PHOTO_LOCATION set to true, and an
     * upload. It acts only when the pending action matches.
     */
    private void onPictureLocationPermissionGranted() {
        if (PendingAction.DO_PICTURE_LOCATION_CHANGE == pendingAction) {
            pictureLocationIcon.setImageResource(R.drawable.icon_switch_open);
            PrefHelper.getInstance(PersonalDesignActivity.this).setBoolean("PHOTO_LOCATION", true);
            SettingsSync.uploadAutoSubscribeItem();
        }
    }

    /**
     * Finishes immediately without waiting, so the save result arrives after finish. On success,
     * AutoAttendService is started when speed clock is 1 and stopped otherwise, and
     * AttendanceRefresher is refreshed. On failure the error message is toasted. With no changes,
     * it only finishes.
     */
    private void saveClockSettingsAndFinish() {
        //考勤配置发生了变化，保存到后台
        if (settingsChanged) {
            AttendanceManager.getInstance()
                    .saveClockSettings(clockSettings)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        Logger.log("PersonalDesignActivity", "更新考勤配置成功");
                        //根据自动极速打卡开关启停服务
                        if (clockSettings.getSpeedClock() == 1) {
                            AutoAttendService.start(this);
                        } else {
                            AutoAttendService.stop(this);
                        }
                        AttendanceRefresher.getInstance().refresh(this);
                    }, throwable -> {
                        ToastUtils.show(this, throwable.getMessage());
                    });
        }
        finish();
    }

}
