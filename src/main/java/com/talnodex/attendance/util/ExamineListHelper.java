/*
 * Turns an approval record into display pieces: a type label, a type icon and a start-to-end time
 * range. Types 13, 14 and 15 each map to their own label string and icon. Any other type gets no
 * label text and falls back to the first icon.
 */
package com.talnodex.attendance.util;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.net.approve.entity.ExamineListData;
import com.talnodex.util.NetworkUtil;

public class ExamineListHelper {

    public static String getTypeText(ExamineListData data) {
        StringBuilder sb = new StringBuilder();
        if (13 == data.getType()) {
            sb.append(StringResources.getString(R.string.qingjia));
        } else if (14 == data.getType()) {
            sb.append(StringResources.getString(R.string.chuchai));
        } else if (15 == data.getType()) {
            sb.append(StringResources.getString(R.string.waichu));
        }

        // Status 0 appends a parenthesised status string. For example, type 14 with status 0 gives
        // the type-14 label followed by "(", the status string and ")". Other statuses add
        // nothing.
        if (data.getExamineStatus() == 0) {
            sb.append("(").append(StringResources.getString(R.string.shenpizhong)).append(")");
        }

        return sb.toString();
    }

    public static int getTypeIconRes(ExamineListData data) {
        // The default equals the type-13 icon, so unknown types show it too.
        int imgId = R.drawable.icon_qingjia;
        if (13 == data.getType()) {
            imgId = R.drawable.icon_qingjia;
        } else if (14 == data.getType()) {
            imgId = R.drawable.icon_chuchai;
        } else if (15 == data.getType()) {
            imgId = R.drawable.icon_waichu;
        }

        return imgId;
    }

    public static String getTimeRangeText(ExamineListData data) {
        // Both ends use the same pattern joined by "-". Since the pattern itself contains hyphens,
        // the separator can only be told apart by its position.
        return NetworkUtil.formatTime(data.getStartTime(), "yyyy-MM-dd HH:mm:ss") + "-" + NetworkUtil.formatTime(data.getEndTime(), "yyyy-MM-dd HH:mm:ss");
    }

}
