/*
 * Keeps today's attendance detail for the logged-in user and derives from it the time window for
 * speed clocking. getInstance hands out one manager per user id. fetchDayDetail posts the employee
 * code and the start of today on a pooled thread and, on success, stores the answer in dayDetail.
 * getDayDetail serves that cached value or refetches it. buildSpeedSignInfo reads only the cached
 * detail, so it returns null until a fetch has succeeded; from the class time list it builds a
 * single on-duty slot whose start and end come from the private time helpers.
 */
package com.talnodex.attendance.data.source;

import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceRecord;
import com.talnodex.attendance.data.entity.AttendanceSpeedSignInfo;
import com.talnodex.attendance.data.entity.ClassInfoWrapper;
import com.talnodex.attendance.data.entity.ClassTimeListBean;
import com.talnodex.attendance.data.entity.ToBeClockVo;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateBoundUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceDayManager {

    /**
     * Volatile, so a manager published inside the synchronized block is seen whole by threads that
     * take the unsynchronized first check in getInstance.
     */
    private static volatile AttendanceDayManager instance;

    /**
     * User id captured at construction; getInstance compares it with the current user to decide
     * whether this manager is stale.
     */
    private String uid;

    /**
     * Last successful day detail; volatile because fetchDayDetail writes it on a pool thread while
     * the other methods read it from their callers' threads.
     */
    private volatile AttendDayInfo dayDetail;

    private AttendanceDayManager() {
        this.dayDetail = null;
        this.uid = UserInfo.getUserInfo().getUid();
    }

    /**
     * Double-checked creation that also replaces the instance when the current uid differs from
     * the one it was built for. A user switch therefore gets a fresh manager with a null dayDetail
     * and never sees the previous user's cached data.
     */
    public static AttendanceDayManager getInstance() {
        if (instance == null || !UserInfo.getUserInfo().getUid().equals(instance.uid)) {
            synchronized (AttendanceDayManager.class) {
                if (instance == null || !UserInfo.getUserInfo().getUid().equals(instance.uid)) {
                    instance = new AttendanceDayManager();
                }
            }
        }
        return instance;
    }

    public void loadDayDetail(DataCallback<AttendDayInfo> callback) {
        fetchDayDetail(callback);
    }

    /**
     * With refresh false and a cached detail, the callback runs at once on the caller's thread;
     * every other path fetches on a pool thread and reports later.
     */
    public void getDayDetail(boolean refresh, DataCallback<AttendDayInfo> callback) {
        if (refresh) {
            fetchDayDetail(callback);
        } else if (dayDetail != null) {
            callback.onSuccess(dayDetail);
        } else {
            fetchDayDetail(callback);
        }
    }

    /**
     * The request is a blocking post, so it runs inside a cached-pool task and this method returns
     * before any result is known. attendDate is the start of the day containing the current time
     * from TimeProvider.
     */
    private void fetchDayDetail(final DataCallback<AttendDayInfo> callback) {
        ThreadPools.getCachedPool().submit(() -> {
            RequestParams params = RequestParamBuilder.create()
                    .put("empCode", (Object) UserInfo.getUserInfo().getEmpCode())
                    .put("attendDate", DateBoundUtils.getDayStart(new Date(TimeProvider.getInstance().getCurrentTime())))
                    .build();
            ResultHolder<AttendDayInfo> result = SOSApplication.getInstance().getSyncHttpClient().post(
                    AppConfig.getAttendanceDayDetailUrl(),
                    params,
                    AttendDayInfo.class);
            RequestHelper.handleResult(result, new DataCallback<AttendDayInfo>() {
                @Override
                public void onSuccess(AttendDayInfo data) {
                    // Only a successful result replaces the cache; on failure the previous
                    // dayDetail is kept. callback may be null, in which case the fetch only
                    // refreshes the cache.
                    dayDetail = data;
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            });
        });


    }

    /**
     * Returns null when there is no cached detail, no to-be-clocked entry, speed clocking is not
     * permitted, the pending clock is an off-duty one, photo clocking is required, the attend type
     * is not 1, 2 or 4, or the class time cannot be found. Otherwise it returns exactly one
     * on-duty slot.
     */
    public AttendanceSpeedSignInfo buildSpeedSignInfo() {
        AttendanceSpeedSignInfo attendanceSpeedSignInfo = null;
        if (dayDetail == null) {
            Logger.info("AutoAttendService", "mAttendanceDayDetail == null");
            return attendanceSpeedSignInfo;
        }

        //如果不允许打卡直接返回
        ToBeClockVo toBeClockVo = dayDetail.getToBeClockVo();
        if (toBeClockVo == null) {
            Logger.info("AutoAttendService", "toBeClockVo == null");
            return attendanceSpeedSignInfo;
        }

        if (!toBeClockVo.isPermitSpeedClock()) {
            Logger.info("AutoAttendService", "toBeClockVo 不允许极速打卡");
            return attendanceSpeedSignInfo;
        }

        //如果当前是下班打卡，则返回
        if (toBeClockVo.getClockType() == 2) {
            Logger.info("AutoAttendService", "ttoBeClockVo.getClockType() == ClockType.CLOCK_TYPE_DUTY_OFF");
            return attendanceSpeedSignInfo;
        }

        int attendType = dayDetail.getAttendType();

        //如果是休息，或者拍照打卡，则返回
        if (7 == attendType
                || dayDetail.getAttendEmpCalender().getGroup().getConfig().isClockWithPhoto()
                || (attendType != 1
                && attendType != 2
                && attendType != 4)) {
            return attendanceSpeedSignInfo;
        }

        ClassInfoWrapper clazz = dayDetail.getAttendEmpCalender().getClazz();
        // 走到这里，说明 群组 和 班次 信息有了
        AttendanceSpeedSignInfo result = new AttendanceSpeedSignInfo();
        result.mAttendanceDayDetail = dayDetail;
        result.groupInfo = dayDetail.getAttendEmpCalender().getGroup();
        result.speedSignSlotList = new ArrayList<>();

        long sysNow = TimeProvider.getInstance().getCurrentTime();
        // Type 4 has no class times to anchor on, so the window is the whole day from 06:00 to
        // 23:59 of the current date.
        if (4 == attendType) {
            //自由班次，只需要上班班次信息
            AttendanceSpeedSignInfo.SpeedSignSlot onDuty = new AttendanceSpeedSignInfo.SpeedSignSlot();
            onDuty.attendanceType = attendType;
            onDuty.setClockType(1);

            onDuty.signStartTime = DateUtils.getTimeOfDay(sysNow, 6, 0);
            onDuty.signEndTime = DateUtils.getTimeOfDay(sysNow, 23, 59);

            List<AttendanceRecord> records = dayDetail.getAttendEmpRecordList();
            if (!CollectionUtils.isEmpty(records)) {
                for (AttendanceRecord attendanceRecord : records) {
                    // Any on-duty record whose result type is not 17 marks the slot as already
                    // clocked; the loop stops at the first match.
                    if (attendanceRecord.getClockType() == 1 && attendanceRecord.getClockResultType() != 17) {
                        onDuty.hasRecord = true;
                        break;
                    }
                }
            }
            result.speedSignSlotList.add(onDuty);

            attendanceSpeedSignInfo = result;
        } else {
            //多班次、固定班次还需要打卡的班次时间list
            long curClassTimeId = toBeClockVo.getClassTimeId();

            String hhmmClockOpenTime = clazz.getClassDetail().getClockOpenTime();
            // The clock-open time is taken as an "HH:mm" string; index 0 is the hour and index 1
            // the minute for DateUtils.getTimeOfDay.
            String[] arrClockOpenTime = hhmmClockOpenTime.split(":");

            ClassTimeListBean currentClassTimeBean = findClassTimeById(curClassTimeId, clazz.getClassTimeList());
            //如果没有对应班次，则返回
            if (currentClassTimeBean == null) {
                return attendanceSpeedSignInfo;
            }

            // Clock-open time anchored to today; calcSignStartTime uses it as a floor, so signing
            // never opens earlier than this.
            long classOpenTimeToday = DateUtils.getTimeOfDay(sysNow, Integer.parseInt(arrClockOpenTime[0]), Integer.parseInt(arrClockOpenTime[1]));

            AttendanceSpeedSignInfo.SpeedSignSlot onDuty = new AttendanceSpeedSignInfo.SpeedSignSlot();
            onDuty.attendanceType = attendType;
            onDuty.setClockType(1);
            onDuty.signStartTime = calcSignStartTime(curClassTimeId, clazz.getClassTimeList(), sysNow, classOpenTimeToday);
            onDuty.signEndTime = calcSignEndTime(currentClassTimeBean, sysNow);
            onDuty.classTimeId = curClassTimeId;


            // Unlike the free-class branch, records are matched by class time id rather than clock
            // type, and the list is not checked for empty before the loop.
            List<AttendanceRecord> records = dayDetail.getAttendEmpRecordList();
            for (AttendanceRecord attendanceRecord : records) {
                if (attendanceRecord.getClassTimeId() == onDuty.classTimeId && attendanceRecord.getClockResultType() != 17) {
                    onDuty.hasRecord = true;
                    break;
                }
            }

            result.speedSignSlotList.add(onDuty);

            attendanceSpeedSignInfo = result;
            Logger.info("AutoAttendService", "attendanceSpeedSignInfo : " + attendanceSpeedSignInfo);
        }
        return attendanceSpeedSignInfo;
    }

    /**
     * Start = the latest of: the class start minus its lead time (startClock minutes, or 2 hours
     * when startClock is 0), the midpoint between the previous class's end and this class's start
     * (only when a previous class exists), and the clock-open time. Example: start 13:30, previous
     * end 12:00, startClock 0, open 06:00 gives max(11:30, 12:45, 06:00) = 12:45.
     */
    private long calcSignStartTime(long classTimeId, List<ClassTimeListBean> classTimeList, long sysNow, long classOpenTimeToday) {
        long signStartTime;
        long fromCurNextClassTime = -1;

        int indexOfCurEndClock = findClassTimeIndex(classTimeId, classTimeList);
        ClassTimeListBean curClassTimeBean = classTimeList.get(indexOfCurEndClock);
        String[] curSWTimeHhMm = curClassTimeBean.getStartWorkTime().split(":");
        long curSWTime = DateUtils.getTimeOfDay(sysNow, Integer.parseInt(curSWTimeHhMm[0]), Integer.parseInt(curSWTimeHhMm[1]));
        // The first class in the list has no predecessor, so fromCurNextClassTime stays -1 and
        // cannot win the max.
        if (0 < indexOfCurEndClock) {
            ClassTimeListBean previousClassTimeBean = classTimeList.get((indexOfCurEndClock - 1));
            String[] previousSWTimeHhMm = previousClassTimeBean.getEndWorkTime().split(":");
            long previousEWTime = DateUtils.getTimeOfDay(sysNow, Integer.parseInt(previousSWTimeHhMm[0]), Integer.parseInt(previousSWTimeHhMm[1]));
            // Midpoint split so the window of this class does not reach back into the previous
            // class's off-duty window.
            fromCurNextClassTime = (curSWTime + previousEWTime) / 2;
        }


        int startClock = curClassTimeBean.getStartClock();
        if (startClock == 0) {
            // 默认是上班打卡提前2h开始签到
            signStartTime = Math.max(curSWTime - 2 * 60 * 60 * 1000,// start work time - 2h
                    fromCurNextClassTime);
        } else {
            // The 1000L literal makes the product a long, so a large startClock does not overflow
            // int.
            signStartTime = Math.max(curSWTime - startClock * 60 * 1000L,// start work time - startClock min
                    fromCurNextClassTime);
        }

        return Math.max(signStartTime, classOpenTimeToday);
    }

    /**
     * The end is the midpoint of this class's start and end work times on today's date. Example:
     * 13:30 to 18:00 gives 15:45.
     */
    private long calcSignEndTime(ClassTimeListBean currentClassTimeBean, long sysNow) {
        long signEndTime;

        String[] classInfo = currentClassTimeBean.getStartWorkTime().split(":");
        long startWorkTime = DateUtils.getTimeOfDay(sysNow, Integer.parseInt(classInfo[0]), Integer.parseInt(classInfo[1]));

        String[] endWorkTimeInfo = currentClassTimeBean.getEndWorkTime().split(":");
        long endWorkTime = DateUtils.getTimeOfDay(sysNow, Integer.parseInt(endWorkTimeInfo[0]), Integer.parseInt(endWorkTimeInfo[1]));

        signEndTime = (startWorkTime + endWorkTime) / 2;
        return signEndTime;
    }

    /**
     * Returns 0 when no id matches, so an unknown id is treated as the first class time.
     */
    private int findClassTimeIndex(long classTimeId, List<ClassTimeListBean> classTimeList) {
        int index = 0;
        for (int i = 0; i < classTimeList.size(); i++) {
            if (classTimeId == classTimeList.get(i).getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns null when no id matches; buildSpeedSignInfo checks for that before the index-based
     * helper runs.
     */
    private ClassTimeListBean findClassTimeById(long classTimeId, List<ClassTimeListBean> classTimeList) {
        ClassTimeListBean result = null;
        for (int i = 0; i < classTimeList.size(); i++) {
            ClassTimeListBean bean = classTimeList.get(i);
            if (classTimeId == bean.getId()) {
                result = bean;
                break;
            }
        }
        return result;
    }
}
