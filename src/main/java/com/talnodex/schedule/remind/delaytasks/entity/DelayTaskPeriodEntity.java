package com.talnodex.schedule.remind.delaytasks.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Daily period in which the user is reminded of delayed tasks, as the login result gives it:
 * start and end time of day as "HH:mm". Times are read against today in the device's time zone.
 */
public class DelayTaskPeriodEntity implements Parcelable {
    private String startTime;
    private String endTime;

    public DelayTaskPeriodEntity() {
    }

    public DelayTaskPeriodEntity(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    protected DelayTaskPeriodEntity(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    public static final Creator<DelayTaskPeriodEntity> CREATOR = new Creator<DelayTaskPeriodEntity>() {
        @Override
        public DelayTaskPeriodEntity createFromParcel(Parcel in) {
            return new DelayTaskPeriodEntity(in);
        }

        @Override
        public DelayTaskPeriodEntity[] newArray(int size) {
            return new DelayTaskPeriodEntity[size];
        }
    };

    /**
     * Both times are given as HH:mm and the start is before the end.
     */
    public boolean isValidate() {
        int start = minutesOfDay(startTime);
        int end = minutesOfDay(endTime);
        return start >= 0 && end >= 0 && start < end;
    }

    /**
     * Today's end of the period has passed.
     */
    public boolean isBeyondEnd() {
        return isBeyondEnd(System.currentTimeMillis());
    }

    boolean isBeyondEnd(long now) {
        return now > todayAt(endTime, now);
    }

    /**
     * Now lies within today's period (both ends included).
     */
    public boolean isCurrentHits() {
        return isCurrentHits(System.currentTimeMillis());
    }

    boolean isCurrentHits(long now) {
        return now >= todayAt(startTime, now) && now <= todayAt(endTime, now);
    }

    /**
     * Today's start of the period in milliseconds.
     */
    public long getStartTime() {
        return todayAt(startTime, System.currentTimeMillis());
    }

    public long getEndTime() {
        return todayAt(endTime, System.currentTimeMillis());
    }

    static int minutesOfDay(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long todayAt(String time, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int minutes = Math.max(minutesOfDay(time), 0);
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
}
