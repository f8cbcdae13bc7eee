/*
 * Runs a main-thread loop that, once a minute, refreshes today's detail through
 * AttendanceDayManager, looks for a speed-clock slot that is open now and has no record, and
 * clocks it after one location fix. The clocking flag spans from the start of a clock to its
 * result or failure, and checks started in between return at once. start and stop only send
 * Intents; the loop begins in onStartCommand and ends in onDestroy.
 */
package com.talnodex.attendance.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceSpeedSignInfo;
import com.talnodex.attendance.data.entity.ClockRequest;
import com.talnodex.attendance.data.source.AttendanceDayManager;
import com.talnodex.attendance.data.source.AttendanceRxRemote;
import com.talnodex.attendance.util.AttendanceLocaleUtil;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.log.Logger;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.DeviceInfo;

import io.reactivex.schedulers.Schedulers;

/**
 * 极速打卡：开启后每分钟看一次当天的待打卡，处于可极速打卡的上班时段且还没有打卡记录时，定位后自动打上班卡。
 */
public class AutoAttendService extends Service {
    private static final String TAG = "AutoAttendService";
    /**
     * One minute between checks, measured from when each run returns.
     */
    private static final long CHECK_INTERVAL = 60 * 1000L;
    /** 极速打卡的打卡来源 */
    private static final int CLOCK_SOURCE_SPEED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written from location and network callbacks and read by the main-thread check, hence
     * volatile.
     */
    private volatile boolean clocking;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkSpeedClock();
            // The runnable reposts itself, so the loop continues until its callbacks are removed.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, AutoAttendService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AutoAttendService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from running two loops side by side; the first
        // check then runs right away.
        handler.removeCallbacks(check);
        handler.post(check);
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the loop; a locate or clock already in flight is not cancelled here.
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service is only started and stopped.
        return null;
    }

    private void checkSpeedClock() {
        if (clocking) {
            return;
        }
        // Asks for a refreshed detail before reading speed slots from the manager.
        AttendanceDayManager.getInstance().getDayDetail(true, new DataCallback<AttendDayInfo>() {
            @Override
            public void onSuccess(AttendDayInfo data) {
                AttendanceSpeedSignInfo info = AttendanceDayManager.getInstance().buildSpeedSignInfo();
                if (info == null || info.speedSignSlotList == null) {
                    return;
                }
                long now = TimeProvider.getInstance().getCurrentTime();
                for (AttendanceSpeedSignInfo.SpeedSignSlot slot : info.speedSignSlotList) {
                    if (!slot.hasRecord && now >= slot.signStartTime && now <= slot.signEndTime) {
                        // Only the first open slot is clocked per check, and the clock starts on
                        // the main handler.
                        handler.post(() -> clock(info, slot));
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.info(TAG, "load day detail failed: " + errorMsg);
            }
        });
    }

    private void clock(final AttendanceSpeedSignInfo info, final AttendanceSpeedSignInfo.SpeedSignSlot slot) {
        // Set before locating, so the next minute's check returns at once.
        clocking = true;
        new LocationService(this, MapType.GAODE).locate(new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                MapPoint wgs = address.getMapPoint().copy(CoordinateSystem.WGS84);
                // No attend date or class id is sent; the literal 2 sits where the page passes its
                // location clock mode.
                ClockRequest request = new ClockRequest(null,
                        info.groupInfo != null ? info.groupInfo.getId() : null,
                        null, slot.classTimeId, slot.getClockType(),
                        wgs.getLongitude(), wgs.getLatitude(), address.getFormattedAddress(),
                        null, null, null, null, DeviceInfo.getDeviceId(AutoAttendService.this), "n",
                        AttendanceLocaleUtil.convertLocaleType(wgs.getLocaleType()), CLOCK_SOURCE_SPEED,
                        null, 2, null, null, null);
                new AttendanceRxRemote().fetchClockResult(request)
                        .subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            Logger.info(TAG, "speed clock done");
                            clocking = false;
                        }, throwable -> {
                            Logger.info(TAG, "speed clock failed: " + throwable.getMessage());
                            clocking = false;
                        });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.info(TAG, "locate failed: " + errorMsg);
                // Every outcome, including a failed fix, clears the flag so the loop can try again
                // next minute.
                clocking = false;
            }
        });
    }
}
