/*
 * Records attendance sign-ins and sign-outs in the local table v40_bd_attendance, sorts each one
 * against the configured work hours, uploads it, and updates the matching IM cards.
 * uploadSignRecord is the entry point. It maps the location source, converts coordinates and keeps
 * type, address and POI in fields, then starts a thread. That thread saves the row (saveAttendance
 * uses getLateMinutes and fillAttendanceValues to set the category and streak), uploads through
 * HttpClient, sends today's rows to the listener and updates the cards. Later, onUploadFinished
 * reads those fields back. The query methods and getStatusText read rows keyed by today's
 * day-start millis.
 */
package com.talnodex.location.attendance.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.config.entconfig.WorkTimeConfig;
import com.talnodex.dao.Attendance;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.handler.BaseHandler;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.location.entity.Location;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.upload.HttpClient;
import com.talnodex.util.NetworkUtil;
import com.loopj.android.http.RequestParams;
import com.sosgps.model.TimeRange;
import com.sosgps.soslocation.CoordinateConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceHandler extends BaseHandler implements HttpClient.ProjectCallback {
    /**
     * These values are stored in the check_type column. A normal record uses -1, which has no
     * constant; fillAttendanceValues writes it and getStatusText reads it.
     */
    public static final int GO_TO_WORK_LATE = 0;   // 迟到
    public static final int GO_TO_WORK_EARLY = 1;  // 早到
    public static final int GO_OFF_WORK_EARLY = 2; // 早退
    public static final int GO_OFF_WORK_LATE = 3;  // 加班

    /**
     * These values are stored in the type column. They also choose which end of the work range
     * getLateMinutes measures against.
     */
    public static final int SIGN_IN = 0;
    public static final int SIGN_OUT = 1;

    /**
     * A difference of at least this many minutes counts as early arrival for a sign-in or overtime
     * for a sign-out.
     */
    public static final int TIME_INTERVAL = 30;    // 30 min 时间间隔

    /**
     * This is 86,400,000 ms, used to step back one calendar day at a time.
     */
    public static final long DAY_MILLSECONDS = 24 * 60 * 60 * 1000;

    /**
     * Location source codes sent as sign_in_place_acq or sign_out_place_acq.
     */
    public static final String GPS = "0";

    public static final String CELL = "1";

    public static final String NETWORK = "2";

    public AttendanceHandler(Context context) {
        super(context);
    }

    /**
     * Signing is restricted when today's sign-out row exists, today is not a work day, or the
     * sign-out difference is zero or more, meaning now is at or past the end time. If the
     * work-time text is not 17 characters, getLateMinutes returns 0, which also counts as
     * restricted.
     */
    public boolean isSignRestricted() {
        // 通过是否签退，是否在上班期间，是否今天是节假日
        return (queryAttendance(NetworkUtil.getTodayMillis(), SIGN_OUT) != null)
                || !isWorkDay(new Date())
                || (getLateMinutes(new Date().getTime(), SIGN_OUT) >= 0);
    }

    /**
     * 今天是否已签退
     */
    public boolean hasSignedOut() {
        // 通过数据库已签退参数进行判定
        return queryAttendance(NetworkUtil.getTodayMillis(), SIGN_OUT) != null;
    }

    public void fetchAttendanceConfig(RemoteResultHandler resultHandler) {
        SOSApplication.getInstance().getHttpClient().get(AppConfig.getAttendanceConfigUrl(), null, resultHandler);
    }

    public String getStatusText() {
        String result = "";
        // queryByMillis returns today's row with the latest check_time, whether it is a sign-in or
        // a sign-out.
        Attendance attendance = queryByMillis(NetworkUtil.getTodayMillis());
        // 今天还没有签到
        if (attendance == null) {
            return StringResources.getString(R.string.ninhaimeiyouqiandaoe);
        }
        // A normal record (-1) picks its text by sign type. Early arrival and overtime pick theirs
        // by streak count. An unrecognised code falls through and returns the empty string.
        switch (attendance.getCheck_type()) {
            // 正常上下班 -1
            case -1:
                if (attendance.getType() == SIGN_IN) {
                    result = StringResources.getString(R.string.shangbanqiandao_yitiangongzuohao);
                }
                else {
                    result = StringResources.getString(R.string.xiabanqiantui_mingtianqingjixu);
                }
                break;
            // 迟到 0
            case GO_TO_WORK_LATE:
                result = StringResources.getString(R.string.shangbanqiandao_yitiangongzuohao1);
                break;
            // 早到 1
            case GO_TO_WORK_EARLY:
                // 按连续次数选择
                switch (attendance.getCount()) {
                    case 1:
                        result = StringResources.getString(R.string.shangbanhenzao_yitianzhijizai);
                        break;
                    case 2:
                        result = StringResources.getString(R.string.lianxuzaodao2tian_jianchibu);
                        break;
                    default:
                        result = StringResources.getString(R.string.lianxuzaodao) + attendance.getCount() + StringResources.getString(R.string.tian_qinfenshiwodezuoyouming);
                        break;
                }
                break;
            // 早退 2
            case GO_OFF_WORK_EARLY:
                result = StringResources.getString(R.string.xiabanqiantui_mingtianqingjixu);
                break;
            // 加班 3
            case GO_OFF_WORK_LATE:
                // 按连续次数选择
                switch (attendance.getCount()) {
                    case 1:
                        result = StringResources.getString(R.string.jiabanhenwan_congbutingxiede);
                        break;
                    case 2:
                        result = StringResources.getString(R.string.lianxujiaban2tian_jianchibu);
                        break;
                    default:
                        result = StringResources.getString(R.string.lianxujiaban) + attendance.getCount() + StringResources.getString(R.string.tian_qinfenshiwodezuoyouming);
                        break;
                }
                break;
        }
        return result;
    }

    public boolean isWorkDay(Date date) {
        return WorkTimeConfig.isWorkDay(date.getTime());
    }

    public String getWorkTimeRange() {
        TimeRange timeRange = WorkTimeConfig.getWorkTime();
        return timeRange.getStartTime() + "-" + timeRange.getEndTime();
    }

    public String getWorkTimeText() {
        TimeRange timeRange = WorkTimeConfig.getWorkTime();
        // Appending ":00" to both ends turns "09:00" and "18:00" into "09:00:00-18:00:00". That is
        // the 17-character form getLateMinutes needs.
        return timeRange.getStartTime() + ":00-" + timeRange.getEndTime() + ":00";
    }

    /**
     *  查询某天最新的一条签到记录
     */
    private Attendance queryByMillis(long milliss) {
        Attendance attendance = null;
        // Rows are keyed by milliscond, the day-start value from NetworkUtil.getTodayMillis.
        // Sorting by check_time descending makes the first row the most recent.
        Cursor cursor = mDbOperator.query("v40_bd_attendance", null, "milliscond=?",
                new String[] {String.valueOf(milliss)}, null, null, "check_time desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                attendance = readAttendance(cursor);
            }
            cursor.close();
        }
        return attendance;
    }

    public Attendance getAttendance(int type) {
        return queryAttendance(NetworkUtil.getTodayMillis(), type);
    }

    public Attendance queryAttendance(long milliss, int type) {
        Attendance attendance = null;
        Cursor cursor = mDbOperator.query("v40_bd_attendance", null, "milliscond=? and type=?",
                new String[] {""+milliss, ""+type}, null, null, null);
        if (cursor != null) {
            // The loop keeps only the last row. With no ORDER BY, which duplicate wins is left to
            // the database.
            while (cursor.moveToNext()) {
                attendance = readAttendance(cursor);
            }
            cursor.close();
        }
        return attendance;
    }

    public List<Attendance> listAttendances() {
        List<Attendance> attendances = new ArrayList<Attendance>();
        Cursor cursor = mDbOperator.query("v40_bd_attendance", null, "milliscond=?",
                new String[] {""+NetworkUtil.getTodayMillis()}, null, null, "type ,check_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                attendances.add(readAttendance(cursor));
            }
            cursor.close();
        }
        return attendances;
    }

    private Attendance readAttendance(Cursor cursor) {
        Attendance attendance = new Attendance();
        attendance.setId(cursor.getInt(cursor.getColumnIndex("id")));
        attendance.setMilliscond(cursor.getString(cursor.getColumnIndex("milliscond")));
        attendance.setType(cursor.getInt(cursor.getColumnIndex("type")));
        attendance.setCheck_time(cursor.getString(cursor.getColumnIndex("check_time")));
        attendance.setPoi_name(cursor.getString(cursor.getColumnIndex("poi_name")));
        attendance.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        attendance.setPhoto_path(cursor.getString(cursor.getColumnIndex("photo_path")));
        attendance.setCheck_type(cursor.getInt(cursor.getColumnIndex("check_type")));
        attendance.setCount(cursor.getInt(cursor.getColumnIndex("count")));

        return attendance;
    }

    /**
     * Holds the mapped source code (GPS, CELL or NETWORK). The local of the same name in
     * uploadSignRecord holds the raw source string.
     */
    private String locType;

    public void uploadSignRecord(final Location location, final String cardCode, final int type, final String imagePath, final long time) {
        String locType = "";
        String address = "";
        String poiName = "";
        double latitude = 0;
        double longitude = 0;
        // A null location leaves zero coordinates and empty strings, and the record is still saved
        // and uploaded with them.
        if (location != null) {
            locType = location.getLocType();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            address = location.getAddress();
            poiName = location.getPoiName();
        }
        double[] loc = CoordinateConverter.convert(latitude, longitude);
        // "cell" and "gps" map to their codes. Anything else, including an empty source from a
        // null location, maps to NETWORK.
        if ("cell".equals(locType)) {
            this.locType = CELL;
        } else if ("gps".equals(locType)) {
            this.locType = GPS;
        } else {
            this.locType = NETWORK;
        }
        final String placeAcq = this.locType;
        // convert returns {longitude, latitude}.
        final double mLatitude = loc[1];
        final double mLongitude = loc[0];
        // These fields feed onUploadFinished, whose callback has no type or address of its own. A
        // later call overwrites them.
        this.type = type;
        this.address = address;
        this.poiName = poiName;
        final String finalAddress = address;
        final String finalPoiName = poiName;
        // The save, upload, listener message and card update run in this order on a new thread,
        // not on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                // Saving before the upload makes listAttendances in the message below include the
                // new row.
                saveAttendance(type, finalAddress, finalPoiName, imagePath, time);
                RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
                if (type == SIGN_IN) {
                    requestParamBuilder.put("flag", "0");
                    requestParamBuilder.put("sign_in_place_acq", placeAcq);
                } else if (type == SIGN_OUT) {
                    requestParamBuilder.put("flag", "1");
                    requestParamBuilder.put("sign_out_place_acq", placeAcq);
                }
                // imagePath is dereferenced here, before the empty check below, so it must be
                // non-null. A path with no '/' yields the whole string, because lastIndexOf
                // returns -1 and the start becomes 0.
                String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
                requestParamBuilder.put("lat", mLatitude)
                        .put("lng", mLongitude)
                        .put("renderTime", time)
                        .put("imageName", fileName)
                        .put("address", finalAddress);
                if (!TextUtils.isEmpty(imagePath)) {
                    // The image file is attached only when the path is non-empty, but imageName is
                    // always sent.
                    requestParamBuilder.addFiles(Arrays.asList(imagePath), false);
                }
                Logger.info(TAG, "upload attendance requestParamBuilder:" + requestParamBuilder.toString());

                RequestParams params = requestParamBuilder.build();
                HttpClient httpClient = new HttpClient(mContext);
                httpClient.setCallback(AttendanceHandler.this);
                httpClient.upload(AppConfig.getAttendanceUploadUrl(), "33", params);

                // UPLOAD_SUCESS is sent once upload returns, carrying today's rows. The result of
                // the upload itself reaches this object through onUploadFinished.
                Message msg = new Message();
                msg.obj = listAttendances();
                msg.what = UPLOAD_SUCESS;
                if (mHandlerListener != null) {
                    mHandlerListener.onMessage(msg);
                }
                // An empty cardCode updates every matching card of today. Otherwise only the card
                // with that uuid is updated.
                updateCardStatus(cardCode, type, finalAddress);
            }
        }.start();
    }

    @Override
    public void onUploadFinished(int waitingCount, String result, String id) {
        // type, address and poiName come from the latest uploadSignRecord call. waitingCount is
        // passed in the millis position.
        checkSignParams(type, waitingCount, address, id, poiName);
    }

    private void checkSignParams(int type, long millis, String address, String photoId, String poiName) {
        if (address != null && "".equals(address)) {
        }

        if (poiName != null && "".equals(poiName)) {
        }
    }

    private void updateCardStatus(String uuid, int type, String address) {
        // Without a uuid, the button result changes only on cards whose head matches the sign-in
        // or sign-out title for this type. The body address is still overwritten on every card of
        // today.
        if (TextUtils.isEmpty(uuid)) {
            List<CardRecord> todayCards = CardManager.findTodayCards();
            if (todayCards != null && todayCards.size() > 0) {
                for (int i = 0; i < todayCards.size(); i++) {
                    CardRecord cardRecord = todayCards.get(i);
                    if (cardRecord != null) {
                        IMCardEntity cardEntity = CardFactoryRegistry.getInstance().createCard(cardRecord).toEntity();
                        if (type == SIGN_IN && StringResources.getString(R.string.kaoqinqiandao).equals(cardEntity.getContent().getHead())) {
                            cardEntity.getContent().setBtnResult(StringResources.getString(R.string.yiqiandao));
                        } else if (type == SIGN_OUT && StringResources.getString(R.string.kaoqinqiantui).equals(cardEntity.getContent().getHead())) {
                            cardEntity.getContent().setBtnResult(StringResources.getString(R.string.yiqiantui));
                        }
                        cardEntity.getContent().getBody().setContent(address);
                        cardEntity.updateCardContent();
                    }
                }
            }
        } else {
            CardRecord cardRecord = CardManager.loadCard(uuid);
            if (cardRecord != null) {
                IMCardEntity cardEntity = CardFactoryRegistry.getInstance().createCard(cardRecord).toEntity();
                // Any type other than SIGN_IN is shown as signed out.
                if (type == SIGN_IN) {
                    cardEntity.getContent().setBtnResult(StringResources.getString(R.string.yiqiandao));
                } else {
                    cardEntity.getContent().setBtnResult(StringResources.getString(R.string.yiqiantui));
                }
                cardEntity.getContent().getBody().setContent(address);
                cardEntity.updateCardContent();
            }
        }
    }

    private void saveAttendance(int type, String address, String poiName, String imagePath, long time) {
        ContentValues cv = new ContentValues();
        cv.put("photo_path", imagePath);
        cv.put("address", address);
        cv.put("poi_name", poiName);

        // 查询上一个工作日的同类记录，根据时间和次数算出连续迟到、早到、早退或加班的次数
        Cursor cursor = mDbOperator.query("v40_bd_attendance", null, "milliscond=? and type=?",
                new String[] {""+NetworkUtil.getTodayMillis(), String.valueOf(type)}, null, null, null);
        if (cursor != null) {
            // The same-type row from the previous work day supplies the status and count that the
            // streak continues from.
            Attendance attendance = queryAttendance(getRecentDays(1)[0], type);
            int lateMinutes = getLateMinutes(time, type);
            // When a row exists, the streak is recomputed from the previous work day, not from
            // this row. Signing in twice on the same day therefore does not raise the count twice.
            if (cursor.moveToFirst()) {
                // 今天已有记录：签到总是更新时间，签退仅在本次更晚时更新
                String checkTime = cursor.getString(cursor.getColumnIndex("check_time"));
                if (attendance == null) {
                    fillAttendanceValues(cv, lateMinutes, -1, 0, type);
                } else {
                    fillAttendanceValues(cv, lateMinutes, attendance.getCheck_type(), attendance.getCount(), type);
                }
                // 如果是上班签到，更新签到时间
                if (type == SIGN_IN) {
                    cv.put("check_time", time);
                    mDbOperator.update("v40_bd_attendance", cv, "milliscond=? and type=?",
                            new String[] {""+NetworkUtil.getTodayMillis(), String.valueOf(type)});
                } else if (Long.parseLong(checkTime) < time) {
                    cv.put("check_time", time);
                    mDbOperator.update("v40_bd_attendance", cv, "milliscond=? and type=?",
                            new String[] {""+NetworkUtil.getTodayMillis(), String.valueOf(type)});
                }
            } else {
                // 第一次记录签到
                if (attendance == null) {
                    cv.put("milliscond", NetworkUtil.getTodayMillis());
                    cv.put("check_time", time);
                    cv.put("type", type);
                    fillAttendanceValues(cv, lateMinutes, -1, 0, type);
                } else {
                    cv.put("milliscond", NetworkUtil.getTodayMillis());
                    cv.put("check_time", time);
                    cv.put("type", type);
                    fillAttendanceValues(cv, lateMinutes, attendance.getCheck_type(), attendance.getCount(), type);
                }
                // The first record of the day inserts a row with today's key, the time, the type
                // and the computed category.
                mDbOperator.insert("v40_bd_attendance", null, cv);
            }
            cursor.close();
        }
    }

    /**
     * 签到晚于规定时间为迟到
     * 签退早于规定时间为早退
     * 签到比规定时间早三十分钟为早上班
     * 签退比规定时间晚三十分钟为加班
     */
    private ContentValues fillAttendanceValues(ContentValues cv, int time, int checkStatus, int prevCount, int type) {
        // Differences between 0 and 29 minutes keep these defaults: count 0 and check_type -1,
        // meaning normal.
        cv.put("count", 0);
        cv.put("check_type", -1);
        if (type == SIGN_IN) {
            // Take a 09:00:00 start. Signing in at 08:20 gives 40, which is early arrival. Signing
            // in at 09:05 gives -5, which is late; the count is the previous count + 1 if the
            // previous work day was also late, otherwise 1. Signing in at 08:45 gives 15, which is
            // normal.
            if (time >= TIME_INTERVAL) {
                if (GO_TO_WORK_EARLY == checkStatus) {
                    cv.put("count", prevCount + 1);
                } else {
                    cv.put("count", 1);
                }
                cv.put("check_type", GO_TO_WORK_EARLY);
            } else if (time < 0) {
                if (checkStatus == GO_TO_WORK_LATE) {
                    cv.put("count", prevCount + 1);
                } else {
                    cv.put("count", 1);
                }
                cv.put("check_type", GO_TO_WORK_LATE);
            }
        } else {
            // Take an 18:00:00 end. Signing out at 18:40 gives 40, which is overtime. Signing out
            // at 17:50 gives -10, which is an early leave. The streak rule is the same as for
            // sign-in.
            if (time >= TIME_INTERVAL) {
                if (GO_OFF_WORK_LATE == checkStatus) {
                    cv.put("count", prevCount + 1);
                } else {
                    cv.put("count", 1);
                }
                cv.put("check_type", GO_OFF_WORK_LATE);
            } else if (time < 0) {
                if (GO_OFF_WORK_EARLY == checkStatus) {
                    cv.put("count", prevCount + 1);
                } else {
                    cv.put("count", 1);
                }
                cv.put("check_type", GO_OFF_WORK_EARLY);
            }
        }
        return cv;
    }


    private long[] getRecentDays(int num) {
        long[] recentDays = new long[num];
        // The first entry is the nearest work day at or before yesterday. Each later entry starts
        // one day before the previous entry.
        long yesterday = NetworkUtil.getTodayMillis() - DAY_MILLSECONDS;
        for (int i = 0; i < num; i++) {
            if (i == 0) {
                recentDays[i] = getLastWorkDay(yesterday);
            } else {
                recentDays[i] = getLastWorkDay(recentDays[i-1] - DAY_MILLSECONDS);
            }
        }
        return recentDays;
    }

    private long getLastWorkDay(long milliss) {
        // 从给定日期向前找到最近的工作日
        Date date = new Date(milliss);
        while (!isWorkDay(date)) {
            date.setTime(date.getTime() - DAY_MILLSECONDS);
        }
        return date.getTime();
    }

    /**
     * 计算与规定上下班时间相差的分钟数：早到或晚退为正，迟到或早退为负
     */
    public int getLateMinutes(long time, int type) {
        int lateMinutes = 0;
        String workTimeText = getWorkTimeText();
        // Only the exact "HH:mm:ss-HH:mm:ss" form is parsed: start at offsets 0, 3 and 6, end at
        // 9, 12 and 15. Any other length returns 0, which counts as normal.
        if (workTimeText.length() == 17) {
            if (type == SIGN_IN) {
                String hourFrom = workTimeText.substring(0, 2);
                String minutesFrom = workTimeText.substring(3, 5);
                String secondsFrom = workTimeText.substring(6, 8);
                // Calendar.getInstance starts from the current moment, so the boundary is placed
                // on today's date in the default time zone, whatever day time falls on.
                Calendar from = Calendar.getInstance();
                from.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourFrom));
                from.set(Calendar.MINUTE, Integer.parseInt(minutesFrom));
                from.set(Calendar.SECOND, Integer.parseInt(secondsFrom));
                from.set(Calendar.MILLISECOND, 0);

                // The millisecond difference is cast to int before dividing, and integer division
                // truncates toward zero. Arriving 90 seconds early gives 1; arriving 30 seconds
                // late gives 0, which counts as normal, not late.
                lateMinutes = (int) (from.getTimeInMillis() - time) / (60 * 1000);
            } else {
                String hourTo = workTimeText.substring(9, 11);
                String minutesTo = workTimeText.substring(12, 14);
                String secondsTo = workTimeText.substring(15, 17);
                Calendar to = Calendar.getInstance();
                to.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourTo));
                to.set(Calendar.MINUTE, Integer.parseInt(minutesTo));
                to.set(Calendar.SECOND, Integer.parseInt(secondsTo));
                to.set(Calendar.MILLISECOND, 0);
                // The sign-out difference is measured the other way, time minus end. Leaving after
                // the end is positive and leaving before it is negative.
                lateMinutes = (int) (time - to.getTimeInMillis()) / (60 * 1000);
            }
        }
        return lateMinutes;
    }

    private static final String TAG = "AttendanceHandler";
    /**
     * Sent as Message.what to the listener after each upload.
     */
    public static final int UPLOAD_SUCESS = 111;
    private int type;
    private String address;
    private String poiName;
}
