/*
 * Defines the two sides of the attendance clock page for one day. AttendanceSignView draws the
 * header, clock items, empty, rest and no-duty states, dialogs and results. Presenter loads the
 * day, decides on and runs automatic clocking, and opens the map clock page for manual clocks.
 */
package com.talnodex.attendance.presenter;

import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;

import java.util.List;

/**
 * 考勤打卡页（某一天的上下班卡）的界面与操作。
 */
public interface AttendanceSignCantract {

    /**
     * AttendancePresenter passes the shown day's start as gotoLocation's first argument, and calls
     * showNoDutyEmpty for a day other than type 2 that has no class time slots.
     */
    interface AttendanceSignView {
        /** 头部：姓名、考勤组、日期、审批和弹性工时 */
        void showAttendance(AttendDayInfo attendDayInfo);

        /** 当天的上下班卡 */
        void showItems(List<AttendaceItem> list);

        /** 当天的打卡状态变了（正在打卡、打卡时间到了），重画列表 */
        void refreshList();

        void clearList();

        void showOneButtonMessage(String message, String action);

        /** 没有排班时选班次 */
        void showSelectClassDialog(List<SimpleClassWrapperInfo> simpleClassWrapperInfoList);

        /** 到地图打卡页打这一卡 */
        void gotoLocation(long clzIdSOrdId, AttendaceItem attendaceItem);

        /** true：当天未排班（可选班次）；false：当天无需打卡 */
        void showEmptyView(boolean b);

        void showNoDutyView();

        void showNoDutyEmpty();

        void showRestDayView();

        /** 考勤组的 Wi-Fi 打卡点 */
        void showWifiList(List<AttendanceLocationInfo> list);

        /** 自动打卡的结果 */
        void onSignResult(ClockResult result);

        void showToast(String message);

        boolean isFragmentHidden();
    }

    interface Presenter {
        void loadAttendance(long time, boolean refresh);

        boolean isToday();

        boolean isSigning();

        /**
         * True when there is no pending clock item or the group requires a photo.
         */
        boolean isSignBlocked();

        boolean canAutoSign();

        void autoSign();

        void sign(AttendaceItem item);

        void updateSign(AttendaceItem item);

        void showWifiList(AttendaceItem item);

        void onNoArrangeClick();

        /**
         * Cancels pending work and detaches the view.
         */
        void destroy();
    }
}
