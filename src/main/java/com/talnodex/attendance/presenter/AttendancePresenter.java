/*
 * Loads one day's attendance detail, turns it into ordered clock-in and clock-out items, and hands
 * a tapped item to the map clock page through the view. loadAttendance stores the day in
 * attendDate, and showDay keeps an answer only if that day is still current, then rebuilds items.
 * findToBeClockItem, isSignBlocked and autoSign all read that list. Automatic clocking sets the
 * shared signing flag, tries a Wi-Fi match on an IO thread, falls back to a location fix, and
 * sends one ClockRequest; its result and failure paths clear the flag through finishSigning. Rx
 * work is kept in disposables and cleared in destroy.
 */
package com.talnodex.attendance.presenter;

import android.content.Context;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.AttendanceGroupInfo;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.data.entity.AttendanceSpeedSignInfo;
import com.talnodex.attendance.data.entity.ClassInfoWrapper;
import com.talnodex.attendance.data.entity.ClassTimeListBean;
import com.talnodex.attendance.data.entity.ClockRequest;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;
import com.talnodex.attendance.data.entity.ToBeClockVo;
import com.talnodex.attendance.data.source.AttendanceDayManager;
import com.talnodex.attendance.data.source.AttendanceRepository;
import com.talnodex.attendance.dialog.SelectClassDialog;
import com.talnodex.attendance.util.AttendanceLocaleUtil;
import com.talnodex.attendance.util.AttendanceResultUtil;
import com.talnodex.attendance.util.WifiScanHelper;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.util.GeoUtil;
import com.talnodex.log.Logger;
import com.talnodex.map.config.MapConfig;
import com.talnodex.mgm.R;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.request.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤打卡页：取某一天的考勤详情，排成上下班卡，交给地图打卡页去打；打开 GPS 或连上 Wi-Fi 时，
 * 在极速打卡时段内且已在考勤点（Wi-Fi 或位置范围内）时自动打当前的上班卡。
 */
public class AttendancePresenter extends BasePresenter<AttendanceSignCantract.AttendanceSignView>
        implements AttendanceSignCantract.Presenter {
    private static final String TAG = "AttendancePresenter";
    /** 极速打卡的打卡来源 */
    private static final int CLOCK_SOURCE_SPEED = 2;
    /** 位置打卡的打卡方式 */
    private static final int CLOCK_MODE_LOCATION = 2;

    /**
     * Holds the Rx subscriptions started here, so destroy can cancel pending loads, scans and
     * clock requests in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AttendanceRepository repository = AttendanceRepository.getInstance();
    /**
     * Start of the day being shown, from DateUtils.getDayStart; 0 until the first load, which
     * isToday treats as not today. Clock requests, class lookups and reloads all reuse it.
     */
    private long attendDate;
    private AttendDayInfo dayInfo;
    /**
     * Items of the day last shown; replaced by each showDay, empty for rest days and days without
     * class times, and scanned by findToBeClockItem.
     */
    private List<AttendaceItem> items = new ArrayList<>();
    /**
     * Set while an automatic clock is in flight; volatile so a read from any thread sees the
     * latest value, including the view's reads through isSigning.
     */
    private volatile boolean signing;

    public AttendancePresenter(AttendanceSignCantract.AttendanceSignView view) {
        super(view);
    }

    @Override
    public void loadAttendance(long time, boolean refresh) {
        // Normalising to the day start makes two picks of the same day equal, so the late-answer
        // check in onSuccess can compare with ==.
        final long day = DateUtils.getDayStart(time);
        // Written before the request starts, so an older request still in flight sees a different
        // attendDate when it answers.
        attendDate = day;
        DataCallback<AttendDayInfo> callback = new DataCallback<AttendDayInfo>() {
            @Override
            public void onSuccess(AttendDayInfo data) {
                runOnUiThread(() -> {
                    // A later pick of another day wins over an answer that comes back late.
                    if (day == attendDate && isAlive()) {
                        showDay(data);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failures are shown for any requested day, not only the current one, as long as
                // the view is attached.
                runOnUiThread(() -> {
                    if (isAlive()) {
                        getView().showToast(errorMsg);
                    }
                });
            }
        };
        if (DateUtils.isSameDay(day, TimeProvider.getInstance().getCurrentTime())) {
            // Today goes through the day manager, so its cached detail (used for speed clock) is
            // the one shown here.
            AttendanceDayManager.getInstance().getDayDetail(refresh, callback);
        } else {
            // Other days are fetched with a blocking post on an IO thread; a thrown error reaches
            // the same callback as code -1.
            disposables.add(Observable.fromCallable(() -> {
                ResultHolder<AttendDayInfo> result = SOSApplication.getInstance().getSyncHttpClient().post(
                        AppConfig.getAttendanceDayDetailUrl(),
                        RequestParamBuilder.create()
                                .put("empCode", (Object) UserInfo.getUserInfo().getEmpCode())
                                .put("attendDate", day)
                                .build(),
                        AttendDayInfo.class);
                return result;
            }).subscribeOn(Schedulers.io())
                    .subscribe(result -> RequestHelper.handleResult(result, callback),
                            e -> callback.onFailure(-1, e.getMessage())));
        }
    }

    /**
     * Callers have checked isAlive. attendType picks the page: 7 is not in a group, 5 is a rest
     * day, a day other than type 4 with no class times gets an empty view, and everything else
     * gets the item list. Every branch replaces items, so a pending item from an earlier day
     * cannot reach autoSign.
     */
    private void showDay(AttendDayInfo info) {
        dayInfo = info;
        getView().showAttendance(info);
        int attendType = info.getAttendType();
        ClassInfoWrapper clazz = info.getAttendEmpCalender() != null ? info.getAttendEmpCalender().getClazz() : null;
        if (7 == attendType) {
            // 未加入考勤组
            items = new ArrayList<>();
            getView().showEmptyView(false);
        } else if (5 == attendType) {
            items = new ArrayList<>();
            getView().showRestDayView();
        } else if (4 != attendType && (clazz == null || CollectionUtils.isEmpty(clazz.getClassTimeList()))) {
            // 多班次当天还没排班时可以自己选班次
            items = new ArrayList<>();
            // Type 2 gets the empty view that allows choosing a class; other types show that no
            // clocking is needed.
            if (2 == attendType) {
                getView().showEmptyView(true);
            } else {
                getView().showNoDutyEmpty();
            }
        } else {
            // isToday and the current time are fixed at this moment to mark the pending clock and
            // predict late or early status, which is why sign recomputes the prediction later.
            items = buildItems(info, attendDate, isToday(), TimeProvider.getInstance().getCurrentTime());
            getView().showItems(items);
        }
    }

    /**
     * 把一天的详情排成上下班卡：自由班次一上一下，其余每个班次时段一上一下；打卡记录按类型（和时段）对上，
     * 今天的待打卡（toBeClockVo）标出来，并按当前时间预判迟到、早退。
     */
    static List<AttendaceItem> buildItems(AttendDayInfo info, long attendDate, boolean today, long now) {
        List<AttendaceItem> list = new ArrayList<>();
        AttendDayInfo.AttendEmpCalender calender = info.getAttendEmpCalender();
        AttendanceGroupInfo group = calender != null ? calender.getGroup() : null;
        ClassInfoWrapper clazz = calender != null ? calender.getClazz() : null;
        ClassInfoWrapper.ClassDetail classDetail = clazz != null ? clazz.getClassDetail() : null;
        // Type 4 has no class time slots: exactly two items, type 1 then type 2, with attendTime
        // 0, and records matched on clock type alone.
        if (4 == info.getAttendType()) {
            for (int type = 1; type <= 2; type++) {
                AttendaceItem item = newItem(info, group, classDetail, null, type, 0);
                item.record = findRecord(info.getAttendEmpRecordList(), type, null);
                list.add(item);
            }
        } else if (clazz != null && clazz.getClassTimeList() != null) {
            // Each slot adds its on item and then its off item, so two slots give four items in
            // the order on1, off1, on2, off2; records must match both type and slot id.
            for (ClassTimeListBean bean : clazz.getClassTimeList()) {
                AttendaceItem on = newItem(info, group, classDetail, bean, 1, timeOfDay(attendDate, bean.getStartWorkTime()));
                on.record = findRecord(info.getAttendEmpRecordList(), 1, bean.getId());
                list.add(on);
                AttendaceItem off = newItem(info, group, classDetail, bean, 2, timeOfDay(attendDate, bean.getEndWorkTime()));
                off.record = findRecord(info.getAttendEmpRecordList(), 2, bean.getId());
                list.add(off);
            }
        }
        ToBeClockVo toBeClock = info.getToBeClockVo();
        // toBeClock is only ever set on today's items; an item without a slot (type 4) matches on
        // clock type alone.
        for (AttendaceItem item : list) {
            item.toBeClock = today && toBeClock != null && toBeClock.getClockType() == item.type
                    && (item.classTimeBean == null || item.classTimeBean.getId() == toBeClock.getClassTimeId());
            item.modulatedCheckResult = predictResult(item, now);
        }
        return list;
    }

    /**
     * Copies the day-level fields onto a new item; attendTime is an absolute time in millis, or 0
     * when there is no scheduled time.
     */
    private static AttendaceItem newItem(AttendDayInfo info, AttendanceGroupInfo group,
                                         ClassInfoWrapper.ClassDetail classDetail, ClassTimeListBean bean, int type, long attendTime) {
        AttendaceItem item = new AttendaceItem();
        item.type = type;
        item.attendanceType = info.getAttendType();
        item.group = group;
        item.classDetail = classDetail;
        item.classTimeBean = bean;
        item.attendTime = attendTime;
        return item;
    }

    /**
     * Returns the first record with the given clock type and, when classTimeId is non-null, the
     * same slot id; a null classTimeId matches any slot. A null or empty list, or no match, gives
     * null.
     */
    private static AttendanceRecord findRecord(List<AttendanceRecord> records, int clockType, Long classTimeId) {
        if (CollectionUtils.isEmpty(records)) {
            return null;
        }
        for (AttendanceRecord record : records) {
            if (record.getClockType() == clockType
                    && (classTimeId == null || record.getClassTimeId() == classTimeId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Turns an "HH:mm" string into that time on the given day, for example "09:30" gives 09:30 of
     * that day. Extra parts are ignored, so "09:30:00" reads the same. Null or text without a
     * colon gives 0, which predictResult reads as no scheduled time.
     */
    private static long timeOfDay(long day, String hhmm) {
        if (hhmm == null || !hhmm.contains(":")) {
            return 0;
        }
        String[] parts = hhmm.split(":");
        return DateUtils.getTimeOfDay(day, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    /**
     * 上班卡过了上班时间为迟到，下班卡没到下班时间为早退；位置部分先记为在范围内，由地图打卡页按定位改写。
     */
    static int predictResult(AttendaceItem item, long now) {
        int timeState = AttendanceResultUtil.TIME_NORMAL;
        // attendTime 0 means no scheduled time, so type 4 items always keep the normal time state.
        if (item.attendTime != 0) {
            // With an on time of 09:00, a now of 09:01 is late and exactly 09:00 is not; with an
            // off time of 18:00, 17:59 is early and 18:00 is not.
            if (item.type == 1 && now > item.attendTime) {
                timeState = AttendanceResultUtil.TIME_LATE;
            } else if (item.type == 2 && now < item.attendTime) {
                timeState = AttendanceResultUtil.TIME_LEAVE_EARLY;
            }
        }
        return AttendanceResultUtil.withLocationState(timeState, AttendanceResultUtil.LOCATION_IN_RANGE);
    }

    @Override
    public boolean isToday() {
        // Compared with the current time on each call, so a page left open past midnight stops
        // counting as today.
        return attendDate != 0 && DateUtils.isSameDay(attendDate, TimeProvider.getInstance().getCurrentTime());
    }

    @Override
    public boolean isSigning() {
        return signing;
    }

    /**
     * 要求拍照打卡的考勤组不能自动打卡。
     */
    @Override
    public boolean isSignBlocked() {
        AttendaceItem item = findToBeClockItem();
        // Having no pending item also blocks, so days that are not today are always blocked, since
        // buildItems only marks toBeClock for today.
        return item == null || (item.group != null && item.group.getConfig() != null
                && item.group.getConfig().isClockWithPhoto());
    }

    /**
     * 今天、没在打卡、当前时间在极速打卡的上班时段内且这一卡还没打。
     */
    @Override
    public boolean canAutoSign() {
        if (!isToday() || signing || isSignBlocked()) {
            return false;
        }
        // Slots come from the day manager's cached detail, not from items, so they reflect the
        // last today load through AttendanceDayManager.
        AttendanceSpeedSignInfo info = AttendanceDayManager.getInstance().buildSpeedSignInfo();
        if (info == null || CollectionUtils.isEmpty(info.speedSignSlotList)) {
            return false;
        }
        long now = TimeProvider.getInstance().getCurrentTime();
        for (AttendanceSpeedSignInfo.SpeedSignSlot slot : info.speedSignSlotList) {
            // Both window ends count: a now equal to signStartTime or signEndTime qualifies, and
            // the first open slot is enough.
            if (!slot.hasRecord && now >= slot.signStartTime && now <= slot.signEndTime) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void autoSign() {
        final AttendaceItem item = findToBeClockItem();
        final Context context = getActivity();
        // With no pending item, another sign running, or no activity, there is nothing to do, and
        // signing is left unchanged.
        if (item == null || signing || context == null) {
            return;
        }
        // Set and redrawn before any async work, so a second trigger returns early and the list
        // can show the in-progress state.
        signing = true;
        getView().refreshList();
        final List<AttendanceLocationInfo> locations = item.group != null ? item.group.getLocationList() : null;
        disposables.add(Observable.fromCallable(() -> {
            // Wi-Fi first; the scan blocks, so it runs off the main thread.
            AttendanceLocationInfo wifi = WifiScanHelper.findSatisfiedLocation(context, locations);
            // RxJava 2 does not let fromCallable return null, so a missed match is passed on as an
            // empty AttendanceLocationInfo instead.
            return wifi != null ? wifi : new AttendanceLocationInfo();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wifi -> {
                    // The choice runs on the main thread, so both clock and the LocationService
                    // are started from there.
                    if (wifi.isWifi()) {
                        clock(item, buildWifiRequest(context, item, wifi));
                    } else {
                        signByLocation(context, item, locations);
                    }
                }, e -> finishSigning()));
    }

    /**
     * Locates once, converts the fix to WGS84 before comparing it with the group's points, and
     * clocks only when findContaining finds one in range. The callbacks post back to the UI thread
     * and check isAlive; if the page is gone, nothing runs there, including finishSigning.
     */
    private void signByLocation(final Context context, final AttendaceItem item, final List<AttendanceLocationInfo> locations) {
        new LocationService(context, MapConfig.getMapType()).locate(new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                MapPoint wgs = address.getMapPoint().copy(CoordinateSystem.WGS84);
                AttendanceLocationInfo matched = findContaining(locations, wgs);
                if (matched == null) {
                    // 不在考勤范围内不自动打卡
                    Logger.info(TAG, "auto sign skipped: out of range");
                    runOnUiThread(() -> {
                        if (isAlive()) {
                            finishSigning();
                        }
                    });
                    return;
                }
                // Distance to the matched point is cut to whole metres before sending; for
                // example, 123.9 m becomes 123.
                int distance = (int) GeoUtil.distance(wgs.getLongitude(), wgs.getLatitude(),
                        matched.getLongitude(), matched.getLatitude());
                // Speed source and location mode, with a zero satellite count sent as null.
                ClockRequest request = new ClockRequest(attendDate,
                        item.group != null ? item.group.getId() : null,
                        item.classDetail != null ? item.classDetail.getClassId() : null,
                        item.classTimeBean != null ? item.classTimeBean.getId() : null,
                        item.type, wgs.getLongitude(), wgs.getLatitude(), address.getFormattedAddress(),
                        null, null, null, null, DeviceInfo.getDeviceId(context), "n",
                        AttendanceLocaleUtil.convertLocaleType(wgs.getLocaleType()), CLOCK_SOURCE_SPEED,
                        wgs.getSatelliteCount() == 0 ? null : wgs.getSatelliteCount(), CLOCK_MODE_LOCATION,
                        null, distance, null);
                runOnUiThread(() -> {
                    if (isAlive()) {
                        clock(item, request);
                    }
                });
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.info(TAG, "auto sign locate failed: " + desc);
                runOnUiThread(() -> {
                    if (isAlive()) {
                        finishSigning();
                    }
                });
            }
        });
    }

    /**
     * Returns the first point in list order whose distance is strictly below its scopeMeter, not
     * the nearest one, and skips points missing latitude or longitude. With a scope of 300, 299.5
     * m matches and 300 m does not; a null or empty list gives null.
     */
    static AttendanceLocationInfo findContaining(List<AttendanceLocationInfo> locations, MapPoint wgs) {
        if (CollectionUtils.isEmpty(locations)) {
            return null;
        }
        for (AttendanceLocationInfo info : locations) {
            if (info.getLatitude() == null || info.getLongitude() == null) {
                continue;
            }
            double distance = GeoUtil.distance(wgs.getLongitude(), wgs.getLatitude(), info.getLongitude(), info.getLatitude());
            if (distance < info.getScopeMeter()) {
                return info;
            }
        }
        return null;
    }

    /**
     * A Wi-Fi clock sends no coordinates or address; the matched point's MAC address and name
     * identify it.
     */
    private ClockRequest buildWifiRequest(Context context, AttendaceItem item, AttendanceLocationInfo wifi) {
        // Integer.MIN_VALUE is treated as no signal reading and sent as null.
        int rssi = WifiScanHelper.getWifiRssi(context);
        return new ClockRequest(attendDate,
                item.group != null ? item.group.getId() : null,
                item.classDetail != null ? item.classDetail.getClassId() : null,
                item.classTimeBean != null ? item.classTimeBean.getId() : null,
                item.type, null, null, null, null, DeviceInfo.getDeviceId(context), "n",
                AttendanceLocaleUtil.LOCALE_NETWORK, CLOCK_SOURCE_SPEED,
                rssi == Integer.MIN_VALUE ? null : rssi, wifi.getMacAddress(), wifi.getName());
    }

    /**
     * Sends one clock request. On success the flag is cleared before the result is shown, and the
     * day is reloaded with refresh true so the list picks up the new record. On error only the
     * message is shown.
     */
    private void clock(AttendaceItem item, ClockRequest request) {
        disposables.add(repository.getClockResult(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    finishSigning();
                    getView().onSignResult(result);
                    loadAttendance(attendDate, true);
                }, e -> {
                    finishSigning();
                    getView().showToast(e.getMessage());
                }));
    }

    /**
     * Clears the flag and redraws, matching the set-and-redraw at the start of autoSign.
     */
    private void finishSigning() {
        signing = false;
        getView().refreshList();
    }

    /**
     * Returns the first item marked toBeClock, or null; isSignBlocked and autoSign both depend on
     * it.
     */
    private AttendaceItem findToBeClockItem() {
        for (AttendaceItem item : items) {
            if (item.toBeClock) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void sign(AttendaceItem item) {
        // Manual clocks wait while an automatic clock is running.
        if (signing) {
            return;
        }
        // Re-predicted at tap time because showDay's prediction may be stale; for example, a list
        // built at 08:55 with a 09:00 start shows normal, but a tap at 09:02 sends late.
        item.modulatedCheckResult = predictResult(item, TimeProvider.getInstance().getCurrentTime());
        getView().gotoLocation(attendDate, item);
    }

    /**
     * 更新打卡：重新打一次已打过的下班卡。
     */
    @Override
    public void updateSign(AttendaceItem item) {
        // Goes through sign, so it gets the same signing check and a fresh prediction.
        sign(item);
    }

    @Override
    public void showWifiList(AttendaceItem item) {
        // Keeps only the group's Wi-Fi points; an item with no group or no location list gives an
        // empty list, not null.
        List<AttendanceLocationInfo> wifiList = new ArrayList<>();
        if (item.group != null && item.group.getLocationList() != null) {
            for (AttendanceLocationInfo info : item.group.getLocationList()) {
                if (info.isWifi()) {
                    wifiList.add(info);
                }
            }
        }
        getView().showWifiList(wifiList);
    }

    @Override
    public void onNoArrangeClick() {
        // Class options are fetched for the shown day; on error a one-button message appears
        // instead of the dialog.
        disposables.add(repository.getSimpleClasses(attendDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> getView().showSelectClassDialog(list),
                        e -> getView().showOneButtonMessage(e.getMessage(), StringResources.getString(R.string.i_know))));
    }

    /**
     * 选了班次（或休息）后保存当天的排班，再重新取这一天。
     */
    public void selectClass(SimpleClassWrapperInfo info, SelectClassDialog dialog) {
        // A rest choice saves no class id and isWork "n"; a class saves its id with "y".
        Long classId = info.isRest() ? null : info.getId();
        String isWork = info.isRest() ? "n" : "y";
        // Emitted items are ignored; the dialog is dismissed and the day reloaded only on
        // completion, so after an error the dialog stays open.
        disposables.add(repository.saveWork(info.getGroupId(), classId, attendDate, isWork)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, e -> getView().showOneButtonMessage(((Throwable) e).getMessage(),
                        StringResources.getString(R.string.i_know)), () -> {
                    dialog.dismissAllowingStateLoss();
                    loadAttendance(attendDate, true);
                }));
    }

    @Override
    public void destroy() {
        // clear, unlike dispose, leaves the container usable for later adds.
        disposables.clear();
        // Detached, so isAlive is false for a locate or load that answers after this.
        detach();
    }
}
