/*
 * Looks employees up by user code through EmployeeManager and formats their names, and builds a
 * PushContent for an IM message. The three code-based lookups differ in what they return when no
 * employee is found: an empty string, null, or true for resigned. buildPushContent picks a title
 * from the group map for group chats and turns the message type into a short digest.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.message_chatting.model.PushContent;
import com.talnodex.im.model.dao.IMGroup;

/**
 * 员工名称的显示，以及消息的推送文字
 */
public class EmployeeFormatter {

    private static final String RESIGNED_SUFFIX = "(已离职)";

    /**
     * 员工名，已离职的加上“(已离职)”
     */
    public static String format(Employee employee) {
        // A deleted employee named X is shown as "X(已离职)".
        return employee.isDeleted() ? employee.getName() + RESIGNED_SUFFIX : employee.getName();
    }

    /**
     * 按员工编号取显示名，本地没有该员工时为""
     */
    public static String getEmployeeName(String empCode) {
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, empCode);
        return employee == null ? "" : format(employee);
    }

    /**
     * 按员工编号取姓名，本地没有该员工时为null
     */
    public static String getName(String empCode) {
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, empCode);
        return employee == null ? null : employee.getName();
    }

    /**
     * 本地通讯录中没有或已删除的员工视为已离职
     */
    public static boolean isResigned(String empCode) {
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, empCode);
        return employee == null || employee.isDeleted();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 推送标题为群名（群聊）或发送人名，内容为消息摘要
     */
    public static PushContent buildPushContent(Context context, EMMessage message) {
        // The logged-in user's name from UserInfo is used both as the default title and as the
        // PushContent's second argument.
        String name = UserInfo.getUserInfo().getName();
        String title = name;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // For group chats the message's target is looked up in the application's group map. A
            // missing group or an empty group name keeps the default title.
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(message.getTo());
            if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                title = group.getGroupName();
            }
        }
        return new PushContent(title, name, digest(message));
    }

    private static String digest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                // A TXT message whose body is not an EMTextMessageBody gives an empty digest
                // rather than a cast failure; types not listed also give "".
                return message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
