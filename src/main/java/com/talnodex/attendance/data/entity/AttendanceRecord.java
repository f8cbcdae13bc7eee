/*
 * A clock record with getters only, plus two helpers. Helper names the result codes and draws
 * status tags into a container, and ResultUtil maps a result code to its text. generateTags uses
 * ResultUtil for the exception tag, so both must agree on the codes.
 */
package com.talnodex.attendance.data.entity;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 一条打卡记录：打卡类型（1 上班、2 下班）、结果类型、所属班次时段、打卡时间、位置方式与地址、Wi-Fi、照片和备注。
 */
public class AttendanceRecord {
    private int clockType;
    private int clockResultType;
    private long classTimeId;
    private long clockOn;
    private long attendTime;
    private int locationType;
    private String clockAreaAddress;
    private String poiName;
    private String wifiName;
    private String clockPhoto1;
    private String clockRmk;
    private boolean outside;

    public int getClockType() {
        return clockType;
    }

    public int getClockResultType() {
        return clockResultType;
    }

    public long getClassTimeId() {
        return classTimeId;
    }

    public long getClockOn() {
        return clockOn;
    }

    public long getAttendTime() {
        return attendTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getClockAreaAddress() {
        return clockAreaAddress;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getClockPhoto1() {
        return clockPhoto1;
    }

    public String getClockRmk() {
        return clockRmk;
    }

    /** 是否外勤（不在考勤范围内打的卡） */
    public boolean isOutside() {
        return outside;
    }

    /**
     * 记录的类型与状态：clockType 1 上班、2 下班；clockResultType 0 正常、1 迟到、2 早退、17 缺卡。
     */
    public static class Helper {
        /**
         * These codes are shared with ResultUtil, and both treat any code not listed here as
         * normal.
         */
        public static final int RESULT_NORMAL = 0;
        public static final int RESULT_LATE = 1;
        public static final int RESULT_EARLY = 2;
        public static final int RESULT_MISSING = 17;

        public static boolean isMissing(AttendanceRecord record) {
            return record.getClockResultType() == RESULT_MISSING;
        }

        public static boolean isDutyOn(AttendanceRecord record) {
            return record.getClockType() == 1;
        }

        public static boolean isDutyOff(AttendanceRecord record) {
            return record.getClockType() == 2;
        }

        /**
         * 在 container 里重新排出这条记录的状态标签：迟到、早退、缺卡、外勤，都没有时为正常。
         */
        public static void generateTags(ViewGroup container, AttendanceRecord record) {
            // Clearing first lets the same container be rebound without piling up tags.
            container.removeAllViews();
            int result = record.getClockResultType();
            // Late, early and missing each give one tag with the result text, and outside adds a
            // second tag, so a late clock outside the range shows two tags.
            if (result == RESULT_LATE || result == RESULT_EARLY || result == RESULT_MISSING) {
                addTag(container, ResultUtil.getAttendanceResult(record), R.drawable.attendance_late_early_bg);
            }
            if (record.isOutside()) {
                addTag(container, StringResources.getString(R.string.waiqin), R.drawable.attendance_out_bg);
            }
            // The normal tag appears only when neither check above added a tag.
            if (container.getChildCount() == 0) {
                addTag(container, StringResources.getString(R.string.zhengchang), R.drawable.attendance_normal_bg);
            }
        }

        private static void addTag(ViewGroup container, String text, int background) {
            // Inflated without attaching so the tag gets the container's layout params, then added
            // explicitly.
            TextView tag = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.attendance_tag, container, false);
            tag.setText(text);
            tag.setBackgroundResource(background);
            container.addView(tag);
        }
    }

    /**
     * 打卡结果的文字。
     */
    public static class ResultUtil {
        public static String getAttendanceResult(AttendanceRecord record) {
            switch (record.getClockResultType()) {
                case Helper.RESULT_LATE:
                    return StringResources.getString(R.string.chidao);
                case Helper.RESULT_EARLY:
                    return StringResources.getString(R.string.zaotui);
                case Helper.RESULT_MISSING:
                    return StringResources.getString(R.string.queka);
                // Any other code, listed or not, reads as normal.
                default:
                    return StringResources.getString(R.string.zhengchang);
            }
        }
    }
}
